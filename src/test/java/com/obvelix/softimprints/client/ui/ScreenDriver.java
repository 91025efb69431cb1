package com.obvelix.softimprints.client.ui;

import com.obvelix.softimprints.config.ConfigImpl;

import java.lang.reflect.Method;
import java.nio.file.Path;

import net.minecraft.client.Minecraft;
import standin.example.ScreenUser;

/** Plays a user on the open screen (see ScreenUser), with the config read from the test's dir. */
final class ScreenDriver extends ScreenUser {
    ScreenDriver(Path dir) throws ReflectiveOperationException {
        super(client(dir));
    }

    private static Minecraft client(Path dir) throws ReflectiveOperationException {
        loadConfig(dir.resolve("softimprints-client.toml"));
        return new Minecraft(dir.toFile());
    }

    /** Points the config at the file and reads it (a missing file gives the defaults). */
    static void loadConfig(Path file) throws ReflectiveOperationException {
        Method load = ConfigImpl.class.getDeclaredMethod("load", Path.class);
        load.setAccessible(true);
        load.invoke(null, file);
    }

    void drag(double fromX, double fromY, double toX, double toY) {
        drag(fromX, fromY, toX, toY, 2);
    }

    void scrollList(double notches) {
        screen().mouseScrolled(50, 100, 0, notches);
    }
}
