package com.obvelix.softimprints.client.interaction.snapshot;

import com.obvelix.softimprints.client.cache.CacheAccess;
import com.obvelix.softimprints.client.cache.CacheSnap;
import com.obvelix.softimprints.client.tick.ImprintClientTickHandler;
import com.obvelix.softimprints.config.ConfigDraft;
import com.obvelix.softimprints.config.SIConfig;

import com.mojang.blaze3d.vertex.PoseStack;

import java.io.File;
import java.util.Set;
import java.util.TreeSet;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.SnowLayerBlock;
import org.joml.Quaternionf;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class ModelContactTest {
    private Minecraft minecraft;
    private ClientLevel level;
    private LivingEntity zombie;

    @BeforeEach
    void snowFieldWithZombieAndPlayer() {
        setModelContact(true);
        minecraft = new Minecraft(new File("."));
        level = new ClientLevel();
        minecraft.level = level;
        // Two-layer snow at y 64 (top 64.125), x 8..16, z 18..26.
        for (int x = 8; x <= 16; x++) {
            for (int z = 18; z <= 26; z++) {
                level.setBlock(new BlockPos(x, 64, z), Blocks.SNOW.defaultBlockState().setValue(SnowLayerBlock.LAYERS, 2), 3);
            }
        }
        minecraft.player = new LocalPlayer(level);
        // The handler's first tick in a level resets it, snapshots included; the player is not on the ground yet.
        ImprintClientTickHandler.onEndClientTick(minecraft);
        zombie = walker(new LivingEntity(EntityType.ZOMBIE, level), 20.5);
        walker(minecraft.player, 24.5);
    }

    @AfterEach
    void resetSharedState() {
        minecraft.level = null;
        ImprintClientTickHandler.onEndClientTick(minecraft);
        EntityModelSnapshotCache.clear();
        setModelContact(false);
    }

    @Test
    void walkersLeaveTheFootprintsOfTheirLegs() {
        frames();
        tick(0.0);
        // Legs together, facing east: x 10.375..10.625, z 20.256..20.744, i.e. cells 3..4 x 2..5 of the 8-grid.
        assertEquals(cells(6, 9, 4, 11), baseCells(20, 10));
        // The player, in first person, is captured apart from the level's entities.
        assertEquals(cells(6, 9, 4, 11), baseCells(24, 10));

        for (int i = 0; i < 15; i++) {
            tick(0.2);
        }
        for (int z : new int[] {20, 24}) {
            Set<Integer> columns = new TreeSet<>();
            for (long pos : CacheAccess.of(level).getCache().keySet()) {
                if (BlockPos.getZ(pos) == z) {
                    columns.add(BlockPos.getX(pos));
                    // Whatever the swing, the base layer stays within the legs' width.
                    for (int cell : baseCells(z, BlockPos.getX(pos))) {
                        assertTrue(cell / 16 >= 4 && cell / 16 <= 11, "z cell " + cell / 16);
                    }
                }
            }
            // Block 9: only the outer rings around the first back-swung foot.
            assertEquals(Set.of(9, 10, 11, 12, 13), columns);
        }
    }

    @Test
    void turnedBoxOverlapsOnlyWhereItsCornersReach() {
        PoseStack poseStack = new PoseStack();
        poseStack.translate(10.0F, 64.0F, 20.0F);
        poseStack.mulPose(new Quaternionf().rotationY((float) Math.toRadians(45.0)));
        // A 1 x 1 x 1 block-sized cube turned 45 degrees: corners at 10 +- 0.707 on x and z.
        SnapshotOrientedBox box = SnapshotOrientedBox.fromCube(poseStack.last(), new ModelPart.Cube(-8, 0, -8, 8, 16, 8), 1.0, 1.0, 0, 0, 0);
        assertEquals(9.293, box.minX(), 1.0E-3);
        assertTrue(box.intersectsAabb(10.6, 64.4, 19.95, 10.65, 64.5, 20.05));
        // Inside the enclosing square, outside the diamond.
        assertFalse(box.intersectsAabb(10.5, 64.4, 20.5, 10.55, 64.5, 20.55));
        // Above the top face.
        assertFalse(box.intersectsAabb(9.95, 65.05, 19.95, 10.05, 65.1, 20.05));

        // Tilted on two axes and widened by the horizontal scale, the box is skewed: its slanted face,
        // not a box axis, separates it from this corner of its enclosing box.
        PoseStack tilted = new PoseStack();
        tilted.mulPose(new Quaternionf().rotationYXZ(0.0F, 1.1F, 1.1F));
        SnapshotOrientedBox skewed = SnapshotOrientedBox.fromCube(tilted.last(), new ModelPart.Cube(-2, -6, -2, 2, 6, 2), 2.0, 1.0, 0, 0, 0);
        assertEquals(-0.782, skewed.minX(), 1.0E-3);
        assertFalse(skewed.intersectsAabb(-0.8, -0.15, -0.05, -0.7, -0.05, 0.05));
    }

    private static LivingEntity walker(LivingEntity entity, double z) {
        entity.setPos(10.5, 64.125, z);
        entity.setOldPosAndRot();
        entity.setOnGround(true);
        // Facing east, along +x.
        entity.yBodyRot = -90.0F;
        ((ClientLevel) entity.level()).addEntity(entity);
        return entity;
    }

    private void tick(double dx) {
        level.tick();
        for (LivingEntity walker : new LivingEntity[] {zombie, minecraft.player}) {
            walker.setPos(walker.getX() + dx, walker.getY(), walker.getZ());
        }
        ImprintClientTickHandler.onEndClientTick(minecraft);
        frames();
    }

    private void frames() {
        minecraft.gameRenderer.render(new DeltaTracker.DefaultValue(0.5F), true);
        minecraft.gameRenderer.render(new DeltaTracker.DefaultValue(1.0F), true);
    }

    // The base-layer (value 1) cells of the block's composed 16 x 16 map, as z * 16 + x.
    private Set<Integer> baseCells(int z, int x) {
        CacheSnap snap = CacheAccess.of(level).getCache().get(BlockPos.asLong(x, 64, z));
        Set<Integer> cells = new TreeSet<>();
        for (int i = 0; snap != null && i < snap.data().length; i++) {
            if (snap.data()[i] == 1) {
                cells.add(i);
            }
        }
        return cells;
    }

    private static Set<Integer> cells(int fromX, int toX, int fromZ, int toZ) {
        Set<Integer> cells = new TreeSet<>();
        for (int z = fromZ; z <= toZ; z++) {
            for (int x = fromX; x <= toX; x++) {
                cells.add(z * 16 + x);
            }
        }
        return cells;
    }

    private static void setModelContact(boolean on) {
        ConfigDraft draft = ConfigDraft.create();
        draft.set(SIConfig.IMPRINT_MODEL_CONTACT, on);
        draft.commit();
    }
}
