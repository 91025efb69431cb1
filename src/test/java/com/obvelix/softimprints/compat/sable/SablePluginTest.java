/*
 * Checks the Sable compatibility plugin end to end. Loader discovery decides whether its shape
 * contributor is registered, and one client end-of-tick turns a sub-level resting on prepared
 * ground into imprint cache entries. The shape mode setting changes how a turned sub-level is
 * outlined, and the plugin's settings widgets edit only a config draft. Most tests start a host
 * with the "sable" and "offroad" mod ids, lay terrain with ground, and place a plate through
 * SableScenario. They then either run the tick handler or call SableShapeContributor directly.
 * Config values are global, so emitAtYaw45 commits its mode before the contributor runs.
 */
package com.obvelix.softimprints.compat.sable;

import com.obvelix.softimprints.HostTest;
import com.obvelix.softimprints.client.cache.CacheAccess;
import com.obvelix.softimprints.client.cache.CacheSnap;
import com.obvelix.softimprints.client.cache.ImprintCache;
import com.obvelix.softimprints.client.plugin.ImprintPlugins;
import com.obvelix.softimprints.client.tick.ImprintClientTickHandler;
import com.obvelix.softimprints.config.ConfigDraft;
import com.obvelix.softimprints.config.SIConfig;
import com.obvelix.softimprints.config.SableContactShapeMode;
import com.obvelix.softimprints.core.contact.bounds.CompositeContactShape;
import com.obvelix.softimprints.ui.component.list.GroupBuilder;
import com.obvelix.softimprints.ui.context.ConfigSession;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.api.distmarker.Dist;
import org.junit.jupiter.api.Test;
import standin.example.Example;
import standin.example.SableScenario;
import standin.loader.FabricHost;
import standin.loader.NeoForgeHost;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class SablePluginTest extends HostTest {
    @Test
    void discoveryFindsSablePluginOnEachLoader() throws Exception {
        NeoForgeHost.start(Dist.CLIENT, "sable", "offroad");
        assertFoundWithContributor();
        // The NeoForge host is reset before the Fabric host starts, so the second assertion runs
        // against a new discovery rather than the first loader's results.
        NeoForgeHost.reset();

        FabricHost.start("sable", "offroad");
        assertFoundWithContributor();
    }

    @Test
    void withoutSableThePluginRegistersNothing() throws Exception {
        // No mod ids are given, so the plugin class is still discovered, but plugins() holds it
        // while contributors() stays empty.
        NeoForgeHost.start(Dist.CLIENT);
        assertTrue(ImprintPlugins.plugins().stream().anyMatch(SableImprintPlugin.class::isInstance));
        assertTrue(ImprintPlugins.contributors().isEmpty());
    }

    @Test
    void restingSubLevelStampsTheSnowUnderItAndNotStone() throws Exception {
        NeoForgeHost.start(Dist.CLIENT, "sable", "offroad");
        Minecraft minecraft = new Minecraft(gameDir.toFile());
        ClientLevel level = new ClientLevel();
        minecraft.level = level;
        minecraft.player = new LocalPlayer(level);
        // Snow blocks under the plate's first two rows (z 19..21), stone under the rest.
        ground(level, 19, 21, Blocks.SNOW_BLOCK);
        ground(level, 22, 23, Blocks.STONE);
        // Yaw 0 keeps the plate axis-aligned, so the cells it stamps are whole blocks.
        SableScenario.plate(level, UUID.randomUUID(), 0.0);

        // A single end-of-tick pass runs, and the cache is expected to hold its stamps right after
        // it.
        ImprintClientTickHandler.onEndClientTick(minecraft);

        // Only snow positions are expected: 5 x 3 = 15 keys at y 64 over x 9..13 and z 19..21. Any
        // plate cells over the stone at z 22..23 must add no key, and x 8 and 14 get none.
        Set<Long> expected = new HashSet<>();
        for (int x = 9; x <= 13; x++) {
            for (int z = 19; z <= 21; z++) {
                expected.add(BlockPos.asLong(x, 64, z));
            }
        }
        var cache = CacheAccess.of(level).getCache();
        assertEquals(expected, cache.keySet());
        // Block (11, 20) lies in the middle of the snow patch, so every cell of its mask is
        // expected to carry the value 1, with no partial coverage.
        CacheSnap under = cache.get(BlockPos.asLong(11, 64, 20));
        for (short value : under.data()) {
            assertEquals(1, value);
        }
    }

    @Test
    void wheelMountWithATyreStampsTheTyreInPlaceOfItsHullBlock() throws Exception {
        NeoForgeHost.start(Dist.CLIENT, "sable", "offroad");
        Minecraft minecraft = Example.client();
        ground(minecraft.level, 18, 24, Blocks.SNOW_BLOCK);
        SableScenario.plate(minecraft.level, UUID.randomUUID(), 0.0);
        // The tyre is given 1.5f, and per the checks below it prints 1.5 blocks across, x
        // 10.75..12.25.
        SableScenario.wheel(minecraft.level, 1.5f);

        ImprintClientTickHandler.onEndClientTick(minecraft);

        // The mount's own block (11, 22) prints nothing; the tyre prints x 10.75..12.25, z 23.25..23.75.
        ImprintCache cache = CacheAccess.of(minecraft.level);
        // Row 22 has a zero between two full 256 counts: the mount's block leaves its cell empty
        // while the plate still prints on both sides.
        assertEquals("256 0 256", SableScenario.prints(cache, 22));
        // Row 23 holds only the tyre strip z 23.25..23.75, which is 8 of 16 grid rows. Block 11 is
        // fully covered in x, giving 8 x 16 = 128. Blocks 10 and 12 are each covered for 0.25 of a
        // block, or 4 columns, giving 8 x 4 = 32.
        assertEquals("32 128 32", SableScenario.prints(cache, 23));
    }

    @Test
    void blockCellSquaresFollowCentresWhereHullShapeFollowsTheTurnedOutline() throws Exception {
        NeoForgeHost.start(Dist.CLIENT, "sable", "offroad");
        // Both shapes come from the same plate turned 45 degrees and differ only in the committed
        // mode.
        CompositeContactShape cells = emitAtYaw45(SableContactShapeMode.BLOCK_CELL);
        CompositeContactShape hull = emitAtYaw45(SableContactShapeMode.HULL_SHAPE);

        // The hull sits at height 65, the top face of the snow blocks at y 64.
        assertEquals(65.0, hull.y());
        // Near the turned square's top corner (11.5, 19.379): only the hull reaches it.
        assertTrue(touches(hull, 11.5, 19.45));
        assertFalse(touches(cells, 11.5, 19.45));
        // Inside the axis-aligned square x 9.586..10.586, z 21..22, outside the turned outline.
        assertTrue(touches(cells, 9.65, 21.05));
        assertFalse(touches(hull, 9.65, 21.05));
    }

    @Test
    void settingsButtonsChangeTheDraftOnly() {
        List<AbstractWidget> widgets = new ArrayList<>();
        // The capturing builder drops labels and spacers, so widgets collects only the buttons, in
        // build order.
        GroupBuilder capture = new GroupBuilder() {
            @Override
            public void label(Component label, Component tooltip) {
            }

            @Override
            public void widget(AbstractWidget widget) {
                widgets.add(widget);
            }

            @Override
            public void spacer(int height) {
            }
        };
        ConfigDraft draft = ConfigDraft.create();
        new SableImprintPlugin().buildSettings(capture, new ConfigSession(draft));
        // The first widget is taken as the enable toggle and the second as the mode button, which
        // relies on the order buildSettings adds them.
        Button enable = (Button) widgets.get(0);
        Button mode = (Button) widgets.get(1);

        // One press on each flips enable to false and moves the mode from HULL_SHAPE to BLOCK_CELL
        // in the draft. The live config value stays true because the draft is never committed.
        enable.onPress(null);
        mode.onPress(null);
        assertEquals(false, draft.get(SIConfig.Sable.ENABLE_SABLE_IMPRINTS));
        assertEquals(SableContactShapeMode.BLOCK_CELL, draft.get(SIConfig.Sable.SABLE_SHAPE_MODE));
        assertEquals(true, SIConfig.Sable.ENABLE_SABLE_IMPRINTS.get());
        // A second press on the mode button goes back from BLOCK_CELL to HULL_SHAPE.
        mode.onPress(null);
        assertEquals(SableContactShapeMode.HULL_SHAPE, draft.get(SIConfig.Sable.SABLE_SHAPE_MODE));
    }

    // Dirt at y 63 and the given block at y 64, x 8..14, z from..to.
    private static void ground(ClientLevel level, int fromZ, int toZ, Block top) {
        // The ground spans x 8..14, so a plate over x 9..13 has ground one block beyond it on each
        // side.
        for (int x = 8; x <= 14; x++) {
            for (int z = fromZ; z <= toZ; z++) {
                level.setBlock(new BlockPos(x, 63, z), Blocks.DIRT.defaultBlockState(), 3);
                level.setBlock(new BlockPos(x, 64, z), top.defaultBlockState(), 3);
            }
        }
    }

    /**
     * Commits the mode to the live config before emitting, then builds snow over z 18..24 and a
     * plate turned 45 degrees. It collects every shape the contributor emits, and exactly one is
     * expected for the one plate.
     */
    private static CompositeContactShape emitAtYaw45(SableContactShapeMode mode) {
        ConfigDraft draft = ConfigDraft.create();
        draft.set(SIConfig.Sable.SABLE_SHAPE_MODE, mode);
        draft.commit();
        ClientLevel level = new ClientLevel();
        ground(level, 18, 24, Blocks.SNOW_BLOCK);
        SableScenario.plate(level, UUID.randomUUID(), 45.0);
        List<CompositeContactShape> shapes = new ArrayList<>();
        // The callback keeps only the shape; props, seed and strategy are ignored here.
        new SableShapeContributor().contribute(level, (shape, props, seed, strategy) -> shapes.add(shape));
        assertEquals(1, shapes.size());
        return shapes.get(0);
    }

    private static boolean touches(CompositeContactShape shape, double x, double z) {
        // Probes with a 0.002 x 0.002 box centred on the point, because intersects needs
        // overlapping area and a box that only touches the outline would not count.
        return shape.intersects(x - 1.0E-3, z - 1.0E-3, x + 1.0E-3, z + 1.0E-3);
    }

    private static void assertFoundWithContributor() {
        assertTrue(ImprintPlugins.plugins().stream().anyMatch(SableImprintPlugin.class::isInstance));
        // The list must be exactly one SableShapeContributor, so a second registration of it would
        // also fail the comparison.
        assertEquals(List.of(SableShapeContributor.class),
                ImprintPlugins.contributors().stream().map(Object::getClass).toList());
    }
}
