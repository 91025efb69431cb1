/*
 * Tests the client config's file round trip. Each test gets a new temporary directory, where
 * loading the missing softimprints-client.toml writes defaults before SIConfig.init runs. Edits
 * written to the file are read back on the next load: out-of-range values are clamped and written
 * back, and an unparsable value leaves the default. Drafts change live values and the file only on
 * commit. Whether a loader-specific option is available depends on which loader objects are
 * installed.
 */
package com.obvelix.softimprints.config;

import net.fabricmc.loader.api.FabricLoader;
import net.neoforged.fml.ModList;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class SIConfigTest {
    @TempDir
    Path dir;
    Path file;

    @BeforeEach
    void startWithoutFile() {
        file = dir.resolve("softimprints-client.toml");
        ConfigImpl.load(file);
        SIConfig.init();
    }

    @Test
    void firstStartWritesDefaultsAndNextStartReadsEditsBack() throws IOException {
        String written = Files.readString(file);
        assertTrue(written.startsWith("[general]"), written);
        assertTrue(written.contains("#Let entities leave imprints in snow."), written);
        assertTrue(written.contains("imprint_write_check_tickrate = 1"), written);
        assertTrue(written.contains("imprint_surface_blocks = [\"minecraft:snow\", \"minecraft:snow_block\"]"), written);
        assertTrue(written.contains("sable_shape_mode = \"hull_shape\""), written);

        // Decay 1200 is in range and kept. A block limit of 10 is below the accepted range and
        // comes back as 64, which is also saved to the file. "big" is not a number, so the base
        // scale stays at 1.0. The mode switches to block_cell.
        Files.writeString(file, written
                .replace("imprint_decay_ticks = 600", "imprint_decay_ticks = 1200")
                .replace("imprint_block_limit = 8192", "imprint_block_limit = 10")
                .replace("imprint_base_scale = 1.0", "imprint_base_scale = \"big\"")
                .replace("\"hull_shape\"", "\"block_cell\""));
        // A second load of the same path reads the values from the edited file.
        ConfigImpl.load(file);

        assertEquals(1200, SIConfig.IMPRINT_DECAY_TICKS.get());
        assertEquals(64, SIConfig.IMPRINT_BLOCK_LIMIT.get());
        assertEquals(1.0D, SIConfig.IMPRINT_BASE_SCALE.get());
        assertEquals(SableContactShapeMode.BLOCK_CELL, SIConfig.Sable.SABLE_SHAPE_MODE.get());
        assertTrue(Files.readString(file).contains("imprint_block_limit = 64"));
    }

    @Test
    void committedDraftChangesValuesAndFileDroppedDraftNothing() throws IOException {
        // This draft is never committed: its get returns its own 100, while the live value remains
        // the default 600.
        ConfigDraft dropped = ConfigDraft.create();
        dropped.set(SIConfig.IMPRINT_DECAY_TICKS, 100);
        assertEquals(100, dropped.get(SIConfig.IMPRINT_DECAY_TICKS));
        assertEquals(600, SIConfig.IMPRINT_DECAY_TICKS.get());

        ConfigDraft draft = ConfigDraft.create();
        draft.set(SIConfig.IMPRINT_DECAY_TICKS, 50000);
        draft.set(SIConfig.IMPRINT_TARGET_BLACKLIST, List.of("minecraft:zombie"));
        // Commit clamps 50000 down to 12000 and saves both values to the file.
        draft.commit();

        assertEquals(12000, SIConfig.IMPRINT_DECAY_TICKS.get());
        String saved = Files.readString(file);
        assertTrue(saved.contains("imprint_decay_ticks = 12000"), saved);
        assertTrue(saved.contains("imprint_target_blacklist = [\"minecraft:zombie\"]"), saved);
    }

    @Test
    void neoForgeOnlyOptionIsUnavailableOnFabric() {
        // With only a Fabric loader installed, the Ecliptic Seasons option is unavailable while
        // the main switch stays available. Also installing a ModList makes the option available.
        FabricLoader.install(new FabricLoader(dir, Set.of(), Map.of()));
        try {
            assertFalse(SIConfig.ENABLE_ECLIPTIC_SEASONS_COMPAT.isAvailable());
            assertTrue(SIConfig.ENABLE_IMPRINTS.isAvailable());
            ModList.install(new ModList(Set.of(), List.of()));
            assertTrue(SIConfig.ENABLE_ECLIPTIC_SEASONS_COMPAT.isAvailable());
        } finally {
            // Both globals are cleared in finally, so later tests see no installed loader.
            FabricLoader.install(null);
            ModList.install(null);
        }
    }
}
