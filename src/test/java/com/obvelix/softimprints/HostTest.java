package com.obvelix.softimprints;

import java.nio.file.Path;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.io.TempDir;
import standin.loader.FabricHost;
import standin.loader.NeoForgeHost;

/** Tests that start a host: a temp game dir per class, hosts stopped after each test. */
public abstract class HostTest {
    @TempDir
    protected static Path gameDir;

    @BeforeAll
    protected static void useTempGameDir() {
        System.setProperty("standin.gameDir", gameDir.toString());
    }

    @AfterAll
    protected static void dropGameDir() {
        System.clearProperty("standin.gameDir");
    }

    @AfterEach
    protected void stopHosts() {
        NeoForgeHost.reset();
        FabricHost.reset();
    }
}
