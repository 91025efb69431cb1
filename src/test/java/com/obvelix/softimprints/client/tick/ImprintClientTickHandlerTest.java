/*
 * Drives the example client on its snow field through ticks that each advance the level and then
 * run the end-of-tick handler. The handler stamps masks into the level's cache and marks the
 * affected render sections dirty. The tests check which blocks get masks and how config filters
 * choose entities. They also cover block changes, time decay and the block limit, and what a
 * settings change or switching imprints off does to stored stamps. Config is shared static state,
 * so it is reset to defaults before and after every test.
 */
package com.obvelix.softimprints.client.tick;

import com.obvelix.softimprints.client.cache.CacheAccess;
import com.obvelix.softimprints.client.cache.CacheSnap;
import com.obvelix.softimprints.client.cache.ImprintCache;
import com.obvelix.softimprints.client.map.IImprintMap;
import com.obvelix.softimprints.config.ConfigDraft;
import com.obvelix.softimprints.config.SIConfig;

import java.util.List;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.SectionPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import standin.example.Example;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** On the example's field: x 0..7 snow of 1..8 layers, x 8..9 snow blocks, x 10..11 stone, z 0..3, at y 64. */
class ImprintClientTickHandlerTest {
    /**
     * Both are taken fresh for each test; the cache is the one tied to this client's level.
     */
    private Minecraft mc;
    private ImprintCache cache;

    @BeforeEach
    void newClient() {
        // Resetting before the test as well as after keeps settings left by another test class
        // from leaking in.
        defaults();
        mc = Example.client();
        cache = CacheAccess.of(mc.level);
    }

    @AfterEach
    void defaults() {
        SIConfig.init();
        ConfigDraft draft = ConfigDraft.create();
        draft.resetAllToDefaults();
        draft.commit();
    }

    /**
     * The level ticks first and the handler runs after it, so the handler sees entities at the
     * positions just placed.
     */
    private void tick() {
        mc.level.tick();
        ImprintClientTickHandler.onEndClientTick(mc);
    }

    /**
     * All surface blocks sit at y 64, so only x and z pick the block.
     */
    private IImprintMap map(int x, int z) {
        return cache.getMap(BlockPos.asLong(x, 64, z));
    }

    /** The player crosses row z 1 from x 0.25 to x 9.75. */
    private void walkAcross() {
        // These are 39 positions, 0.25 apart, one tick each; the last, x 9.75, is still on the
        // snow block at x 9.
        for (double x = 0.25; x < 10; x += 0.25) {
            Example.place(mc.player, x, 1.5);
            tick();
        }
    }

    @Test
    void standingEntitiesLeaveMasksOnTheSnowUnderThemAndNoneOnStone() {
        // The player stands on the edge between a snow block (x 9) and stone (x 10).
        Example.place(mc.player, 10.0, 1.5);
        LivingEntity zombie = new LivingEntity(EntityType.ZOMBIE, mc.level);
        mc.level.addEntity(zombie);
        Example.place(zombie, 2.5, 2.5);
        tick();

        // The player at x 10.0 stands on the border, and only the snow side (block 9) gets a mask,
        // never the stone at x 10. The zombie at (2.5, 2.5) stamps only block (2, 2).
        assertEquals(Set.of(BlockPos.asLong(9, 64, 1), BlockPos.asLong(2, 64, 2)), cache.getCache().keySet());
        IImprintMap edge = map(9, 1);
        // Column 15 is the cell touching x 10.0 and row 8 is z 1.5, the player's position. Columns
        // 0..3 (x 9.0..9.25) stay empty, so the mask reaches less than 0.75 blocks west.
        assertEquals(1, edge.get(15, 8));
        for (int y = 0; y < 16; y++) {
            for (int x = 0; x < 4; x++) {
                assertEquals(0, edge.get(x, y));
            }
        }
        // Cell (8, 8) is the centre of block (2, 2), directly under the zombie, while the corner
        // cell stays empty.
        assertEquals(1, map(2, 2).get(8, 8));
        assertEquals(0, map(2, 2).get(0, 0));
        // Both stamped blocks fall in section (0, 4, 0): x and z 0..15, y 64..79.
        assertTrue(mc.levelRenderer.dirtySections().contains(SectionPos.asLong(0, 4, 0)));
    }

    @Test
    void filtersChooseWhichEntitiesLeaveImprints() {
        // With all-entities off and the player blacklisted, neither the item nor the player may
        // stamp, so the count must be 0.
        Example.set(SIConfig.ENABLE_IMPRINTS_FOR_ALL_ENTITIES, false);
        Example.set(SIConfig.IMPRINT_TARGET_BLACKLIST, List.of("minecraft:player"));
        Entity item = new Entity(EntityType.ITEM, mc.level);
        mc.level.addEntity(item);
        item.setPos(3.5, 64.375, 0.5);
        item.setOnGround(true);
        Example.place(mc.player, 5.5, 1.5);
        tick();
        assertEquals(0, cache.snapshotCount());

        // Listing minecraft:item lets the item stamp its block (3, 0); the player is still
        // blacklisted, so that is the only key.
        Example.set(SIConfig.IMPRINT_CUSTOM_ENTITIES, List.of("minecraft:item"));
        tick();
        assertEquals(Set.of(BlockPos.asLong(3, 64, 0)), cache.getCache().keySet());

        Example.set(SIConfig.IMPRINT_TARGET_BLACKLIST, List.of());
        Example.set(SIConfig.IMPRINT_CUSTOM_ENTITIES, List.of());
        // With every filter lifted, the moved item stamps (6, 3) and the player, still at (5.5,
        // 1.5), now stamps (5, 1).
        Example.set(SIConfig.ENABLE_IMPRINTS_FOR_ALL_ENTITIES, true);
        item.setPos(6.5, 64.75, 3.5);
        tick();
        assertFalse(map(6, 3).isEmpty());
        assertFalse(map(5, 1).isEmpty());
    }

    @Test
    void aChangedBlockLosesItsImprintAndIsReMeshed() {
        walkAcross();
        mc.level.setBlock(new BlockPos(4, 64, 1), Blocks.SNOW_BLOCK.defaultBlockState(), 3);
        // Clearing the set first means the assertion sees only sections marked by the next tick.
        mc.levelRenderer.dirtySections().clear();
        tick();
        // The player ends at x 9.75 on block 9, so nothing re-stamps block 4 after it changes.
        assertTrue(map(4, 1).isEmpty());
        assertFalse(map(3, 1).isEmpty());
        assertEquals(Set.of(SectionPos.asLong(0, 4, 0)), mc.levelRenderer.dirtySections());
    }

    @Test
    void footprintsDecayAfterTheirLifetime() {
        Example.set(SIConfig.IMPRINT_ENABLE_TIME_DECAY, true);
        Example.set(SIConfig.IMPRINT_DECAY_TICKS, 20);
        Example.place(mc.player, 8.5, 1.5);
        // The player never moves, so it does not renew the imprint: with a 20-tick lifetime the
        // map survives 20 ticks and is gone on the 21st.
        for (int t = 1; t <= 20; t++) {
            tick();
        }
        assertFalse(map(8, 1).isEmpty());
        tick();
        assertTrue(map(8, 1).isEmpty());
    }

    @Test
    void theBlockLimitEvictsTheOldestStamps() {
        // A row of 80 snow blocks at z 5 gives the walk more blocks to stamp than the limit of 64.
        for (int x = 0; x < 80; x++) {
            mc.level.setBlock(new BlockPos(x, 64, 5), Blocks.SNOW_BLOCK.defaultBlockState(), 3);
        }
        Example.set(SIConfig.IMPRINT_BLOCK_LIMIT, 64);
        // That is 318 ticks from x 0.5 to 79.75, so the first block (x 0) is the oldest stamp and
        // is evicted, while the last (x 79) stays.
        for (double x = 0.5; x < 80; x += 0.25) {
            Example.place(mc.player, x, 5.5);
            tick();
        }
        assertTrue(cache.snapshotCount() <= 64 && cache.snapshotCount() > 50, "blocks: " + cache.snapshotCount());
        assertTrue(cache.getMap(BlockPos.asLong(0, 64, 5)).isEmpty());
        assertFalse(cache.getMap(BlockPos.asLong(79, 64, 5)).isEmpty());
    }

    @Test
    void aSettingsChangeRebuildsEveryStamp() {
        walkAcross();
        assertTrue(hasValue(3));
        int blocks = cache.snapshotCount();

        Example.set(SIConfig.IMPRINT_ENABLE_LAYER_3, false);
        // Clearing first proves the settings change itself marks sections for re-meshing.
        mc.levelRenderer.dirtySections().clear();
        tick();
        assertFalse(hasValue(3));
        // Layer 3 disappears from every stamp, but no block is dropped.
        assertEquals(blocks, cache.snapshotCount());
        assertFalse(mc.levelRenderer.dirtySections().isEmpty());
    }

    @Test
    void switchingImprintsOffWipesThem() {
        walkAcross();
        Example.set(SIConfig.ENABLE_IMPRINTS, false);
        mc.levelRenderer.dirtySections().clear();
        tick();
        assertEquals(0, cache.snapshotCount());
        assertFalse(mc.levelRenderer.dirtySections().isEmpty());
    }

    /**
     * Scans every cell of every stored snapshot and stops at the first match.
     */
    private boolean hasValue(int value) {
        for (CacheSnap snap : cache.getCache().values()) {
            for (short cell : snap.data()) {
                if (cell == value) return true;
            }
        }
        return false;
    }
}
