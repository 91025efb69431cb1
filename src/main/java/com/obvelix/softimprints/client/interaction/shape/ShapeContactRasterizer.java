package com.obvelix.softimprints.client.interaction.shape;

import com.obvelix.softimprints.client.interaction.ImprintInteraction;
import com.obvelix.softimprints.client.interaction.LayerSpec;
import com.obvelix.softimprints.client.interaction.shared.MaskRasterSupport;
import com.obvelix.softimprints.client.interaction.snapshot.SnapshotContactRasterizer;
import com.obvelix.softimprints.client.interaction.stamp.StampConfig;
import com.obvelix.softimprints.client.util.SnowImprintStateResolver;
import com.obvelix.softimprints.core.contact.bounds.CompositeContactShape;
import com.obvelix.softimprints.core.contact.bounds.ContactBounds;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Turns a world-anchored contact shape into per-block masks for each stamp layer, with the
 * snapshot rasterizer's rules: cells sampled against the shape grown by expandCells/gridSize,
 * jittered by the edge noise and eroded at the edges. Masks go only on supported snow under the
 * shape.
 */
public final class ShapeContactRasterizer {
    private ShapeContactRasterizer() {
    }

    public static void collect(
            Level level,
            CompositeContactShape shape,
            double offsetX,
            double offsetZ,
            StampConfig stampConfig,
            long stampSeed,
            ImprintInteraction.ImprintConsumer consumer
    ) {
        double reach = SnapshotContactRasterizer.resolveMaxExpand(stampConfig)
                + SnapshotContactRasterizer.resolveMaxJitter(stampConfig);
        ContactBounds bounds = shape.bounds();
        // Same edge nudges as the snapshot rasterizer: a bound on a block edge adds no column.
        int minBlockX = (int) Math.floor(bounds.minX() + offsetX - reach + 1.0E-6);
        int maxBlockX = (int) Math.floor(bounds.maxX() + offsetX + reach - 1.0E-6);
        int minBlockZ = (int) Math.floor(bounds.minZ() + offsetZ - reach + 1.0E-6);
        int maxBlockZ = (int) Math.floor(bounds.maxZ() + offsetZ + reach - 1.0E-6);

        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        for (int blockX = minBlockX; blockX <= maxBlockX; blockX++) {
            for (int blockZ = minBlockZ; blockZ <= maxBlockZ; blockZ++) {
                if (!findSnowUnder(level, pos, blockX, blockZ, shape.y())) {
                    continue;
                }
                long packedPos = pos.asLong();
                for (LayerSpec layer : stampConfig.layers()) {
                    boolean[] mask = rasterizeLayerMaskForBlock(
                            shape, blockX - offsetX, blockZ - offsetZ, blockX, blockZ, layer, stampSeed);
                    if (mask != null) {
                        consumer.accept(packedPos, layer.value(), layer.gridSize(), mask);
                    }
                }
            }
        }
    }

    /**
     * The shape lies on the top face of the block it rests on (y = ground + 1): snow of 2..8
     * layers or a snow block is that block, at y - 1. A single layer has no collision, so the
     * ground is the block under it, and the layer itself is at floor(y).
     */
    private static boolean findSnowUnder(Level level, BlockPos.MutableBlockPos pos, int blockX, int blockZ, double y) {
        int topY = (int) Math.floor(y);
        for (int blockY = topY; blockY >= topY - 1; blockY--) {
            pos.set(blockX, blockY, blockZ);
            BlockState state = level.getBlockState(pos);
            if (SnowImprintStateResolver.isSupportedSnowState(level, pos, state)
                    && (blockY < topY || state.getCollisionShape(level, pos).isEmpty())) {
                return true;
            }
        }
        return false;
    }

    // localX/localZ are the block's corner in the shape's own coordinates (the offset taken off).
    private static boolean[] rasterizeLayerMaskForBlock(
            CompositeContactShape shape,
            double localX,
            double localZ,
            int blockX,
            int blockZ,
            LayerSpec layer,
            long stampSeed
    ) {
        int gridSize = layer.gridSize();
        double expand = (double) layer.expandCells() / gridSize;
        double jitter = SnapshotContactRasterizer.resolveSampleJitter(layer.edgeNoise(), gridSize);
        double reach = expand + jitter;
        if (!shape.intersects(localX - reach, localZ - reach, localX + 1.0 + reach, localZ + 1.0 + reach)) {
            return null;
        }

        boolean[] mask = new boolean[gridSize * gridSize];
        boolean hasAny = false;
        double cellSize = 1.0 / gridSize;
        int subdivisions = SnapshotContactRasterizer.resolveCoverageSubdivisions(layer);
        int minCoveredSamples = SnapshotContactRasterizer.resolveCoverageThreshold(layer, subdivisions);

        for (int cellZ = 0; cellZ < gridSize; cellZ++) {
            for (int cellX = 0; cellX < gridSize; cellX++) {
                double shiftX = 0.0;
                double shiftZ = 0.0;
                // The snapshot rasterizer's salts, so both kinds of stamp wobble alike.
                if (jitter > 0.0) {
                    shiftX = MaskRasterSupport.randomSigned(MaskRasterSupport.cellSeed(
                            stampSeed, layer.value(), blockX, blockZ, cellX, cellZ, 0x7A2C79D1L)) * jitter;
                    shiftZ = MaskRasterSupport.randomSigned(MaskRasterSupport.cellSeed(
                            stampSeed, layer.value(), blockX, blockZ, cellX, cellZ, 0x91E10DA5L)) * jitter;
                }
                if (isCovered(shape, localX + cellX * cellSize + shiftX, localZ + cellZ * cellSize + shiftZ,
                        cellSize / subdivisions, subdivisions, expand, minCoveredSamples)) {
                    mask[cellZ * gridSize + cellX] = true;
                    hasAny = true;
                }
            }
        }
        if (!hasAny) {
            return null;
        }

        if (layer.edgeErosion() > 0.0) {
            MaskRasterSupport.applyEdgeErosion(mask, gridSize, layer.value(), layer.edgeErosion(), stampSeed, blockX, blockZ);
            if (!MaskRasterSupport.containsAny(mask)) {
                return null;
            }
        }
        return mask;
    }

    // A sample counts when the shape enters its footprint grown by expand.
    private static boolean isCovered(
            CompositeContactShape shape,
            double minX,
            double minZ,
            double sampleSize,
            int subdivisions,
            double expand,
            int minCoveredSamples
    ) {
        int covered = 0;
        for (int sampleZ = 0; sampleZ < subdivisions; sampleZ++) {
            double sampleMinZ = minZ + sampleZ * sampleSize;
            for (int sampleX = 0; sampleX < subdivisions; sampleX++) {
                double sampleMinX = minX + sampleX * sampleSize;
                if (shape.intersects(sampleMinX - expand, sampleMinZ - expand,
                        sampleMinX + sampleSize + expand, sampleMinZ + sampleSize + expand)
                        && ++covered >= minCoveredSamples) {
                    return true;
                }
            }
        }
        return false;
    }
}
