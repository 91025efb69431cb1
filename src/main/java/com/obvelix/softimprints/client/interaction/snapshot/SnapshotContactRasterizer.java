/*
 * Turns an entity model snapshot into per-block masks of where its boxes touch snow. collect walks
 * the block columns under the snapshot's XZ footprint, widened by the largest layer expand. In
 * each column it finds a snow surface near the snapshot's lowest Y and gathers the boxes that
 * reach into a contact band above that surface. For each layer it then rasterizes a gridSize by
 * gridSize mask by sub-sampling every cell against those boxes. Masks with at least one set cell
 * go to the consumer with the packed block position, and cell jitter and erosion are seeded from
 * stampSeed and the block and cell coordinates.
 */
package com.obvelix.softimprints.client.interaction.snapshot;

import com.obvelix.softimprints.client.interaction.ImprintGenerationConfig;
import com.obvelix.softimprints.client.interaction.ImprintInteraction;
import com.obvelix.softimprints.client.interaction.LayerSpec;
import com.obvelix.softimprints.client.interaction.shared.MaskRasterSupport;
import com.obvelix.softimprints.client.interaction.stamp.StampConfig;
import com.obvelix.softimprints.client.util.SnowImprintStateResolver;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.level.Level;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.SnowLayerBlock;
import net.minecraft.world.level.block.state.BlockState;

public final class SnapshotContactRasterizer {
    /**
     * Tight window for a surface top measured from the snapshot's lowest Y, in sixteenths of a
     * block: delta16 from -4 to 1 accepts a top from 4/16 below up to just under 2/16 above.
     */
    private static final int CONTACT_MIN_16 = -4;
    private static final int CONTACT_MAX_16 = 1;
    /**
     * Wider window used only when no block fits the tight one: a top from 6/16 below up to just
     * under 3/16 above.
     */
    private static final int FALLBACK_CONTACT_MIN_16 = -6;
    private static final int FALLBACK_CONTACT_MAX_16 = 2;
    /**
     * Fraction of sub-samples that must touch for a cell to be set: 0.35 of 3x3 samples gives
     * ceil(3.15) = 4 for base layers, and 0.26 of 2x2 gives ceil(1.04) = 2 for outer layers.
     */
    private static final double BASE_LAYER_COVERAGE_THRESHOLD = 0.35;
    private static final double OUTER_LAYER_COVERAGE_THRESHOLD = 0.26;

    private SnapshotContactRasterizer() {
    }

    public static void collect(
            Level level,
            EntityModelSnapshot snapshot,
            StampConfig stampConfig,
            ImprintGenerationConfig generationConfig,
            long stampSeed,
            ImprintInteraction.ImprintConsumer consumer
    ) {
        if (snapshot == null || snapshot.isEmpty()) {
            return;
        }

        double maxExpand = resolveMaxExpand(stampConfig);
        // The epsilons keep a bound that lies on a block edge, or within float error of it, from
        // adding the neighbouring column; for example, maxX 5.0 with no expand gives maxBlockX 4.
        int minBlockX = (int) Math.floor(snapshot.minX() - maxExpand + 1.0E-6);
        int maxBlockX = (int) Math.floor(snapshot.maxX() + maxExpand - 1.0E-6);
        int minBlockZ = (int) Math.floor(snapshot.minZ() - maxExpand + 1.0E-6);
        int maxBlockZ = (int) Math.floor(snapshot.maxZ() + maxExpand - 1.0E-6);

        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        // The snapshot's lowest point is the height that every column's snow surface is matched
        // against.
        double referenceMinY = snapshot.minY();
        double bandHeight = generationConfig.resolveContactBandHeight();
        double maxJitter = resolveMaxJitter(stampConfig);
        // Cells can shift by up to the jitter, so the candidate region must cover the widest
        // per-layer query; otherwise a jittered cell near the block edge could miss a box.
        double candidateExpand = maxExpand + maxJitter;
        // This one list is refilled for each column and read by every layer of that column, so it
        // must not be kept past the column.
        List<SnapshotOrientedBox> blockCandidates = new ArrayList<>(Math.min(32, snapshot.boxes().size()));
        for (int blockX = minBlockX; blockX <= maxBlockX; blockX++) {
            for (int blockZ = minBlockZ; blockZ <= maxBlockZ; blockZ++) {
                ContactSurface surface = resolveContactSurface(level, pos, blockX, blockZ, referenceMinY);
                if (surface == null) {
                    continue;
                }
                // Keeps only boxes inside the column widened by candidateExpand and vertically
                // within the band from the surface top to top plus bandHeight; the column is
                // skipped when none qualify.
                if (!collectBlockCandidates(
                        snapshot,
                        blockCandidates,
                        blockX - candidateExpand,
                        surface.topY(),
                        blockZ - candidateExpand,
                        blockX + 1.0 + candidateExpand,
                        surface.topY() + bandHeight,
                        blockZ + 1.0 + candidateExpand
                )) {
                    continue;
                }

                // resolveContactSurface left pos at the last probed Y, so it is set again here;
                // the packed key uses the snow block's Y, not the top height.
                pos.set(blockX, surface.blockY(), blockZ);
                long packedPos = pos.asLong();

                for (LayerSpec layer : stampConfig.layers()) {
                    boolean[] mask = rasterizeLayerMaskForBlock(
                            blockCandidates,
                            blockX,
                            blockZ,
                            surface.topY(),
                            bandHeight,
                            layer,
                            stampSeed
                    );
                    if (mask != null) {
                        consumer.accept(packedPos, layer.value(), layer.gridSize(), mask);
                    }
                }
            }
        }
    }

    /**
     * Returns a row-major mask indexed by cellZ * gridSize + cellX, or null when no cell is set,
     * so callers never receive an empty mask.
     */
    private static boolean[] rasterizeLayerMaskForBlock(
            List<SnapshotOrientedBox> candidateBoxes,
            int blockX,
            int blockZ,
            double topY,
            double bandHeight,
            LayerSpec layer,
            long stampSeed
    ) {
        int gridSize = layer.gridSize();
        // Converts expand from cells to blocks; for example, 2 cells on a 16 grid is 0.125 block.
        double expand = (double) layer.expandCells() / gridSize;
        double jitter = resolveSampleJitter(layer.edgeNoise(), gridSize);
        // Cheap reject: if no box touches the whole widened block, every cell would fail anyway.
        if (!intersectsAny(candidateBoxes, blockX - expand - jitter, topY, blockZ - expand - jitter,
                blockX + 1.0 + expand + jitter, topY + bandHeight, blockZ + 1.0 + expand + jitter)) {
            return null;
        }

        boolean[] mask = new boolean[gridSize * gridSize];
        boolean hasAny = false;
        double cellSize = 1.0 / gridSize;
        int sampleSubdivisions = resolveCoverageSubdivisions(layer);
        int minCoveredSamples = resolveCoverageThreshold(layer, sampleSubdivisions);

        for (int cellZ = 0; cellZ < gridSize; cellZ++) {
            int rowOffset = cellZ * gridSize;
            for (int cellX = 0; cellX < gridSize; cellX++) {
                double shiftX = 0.0;
                double shiftZ = 0.0;
                // X and Z use different salts so their shifts are drawn from separate seeds; with
                // no edge noise the cells stay on the grid.
                if (jitter > 0.0) {
                    shiftX = MaskRasterSupport.randomSigned(MaskRasterSupport.cellSeed(
                            stampSeed, layer.value(), blockX, blockZ, cellX, cellZ, 0x7A2C79D1L
                    )) * jitter;
                    shiftZ = MaskRasterSupport.randomSigned(MaskRasterSupport.cellSeed(
                            stampSeed, layer.value(), blockX, blockZ, cellX, cellZ, 0x91E10DA5L
                    )) * jitter;
                }

                // Cell bounds in world coordinates; for example, blockX 10, gridSize 4 and cellX 1
                // give 10.25 to 10.5 before the shift.
                double minX = blockX + cellX * cellSize + shiftX;
                double maxX = blockX + (cellX + 1) * cellSize + shiftX;
                double minZ = blockZ + cellZ * cellSize + shiftZ;
                double maxZ = blockZ + (cellZ + 1) * cellSize + shiftZ;

                if (passesCoverageThreshold(
                        candidateBoxes,
                        minX,
                        maxX,
                        minZ,
                        maxZ,
                        topY,
                        bandHeight,
                        expand,
                        sampleSubdivisions,
                        minCoveredSamples
                )) {
                    mask[rowOffset + cellX] = true;
                    hasAny = true;
                }
            }
        }

        if (!hasAny) {
            return null;
        }

        // Erosion can clear every remaining cell, so emptiness is checked again afterwards.
        if (layer.edgeErosion() > 0.0) {
            MaskRasterSupport.applyEdgeErosion(
                    mask,
                    gridSize,
                    layer.value(),
                    layer.edgeErosion(),
                    stampSeed,
                    blockX,
                    blockZ
            );
            if (!MaskRasterSupport.containsAny(mask)) {
                return null;
            }
        }

        return mask;
    }

    /**
     * Probes five blocks from baseY + 2 down to baseY - 2 and keeps the highest top; for example,
     * a referenceMinY of 64.05 probes Y 66 to 62. The wider window is tried only if the tight pass
     * finds nothing.
     */
    private static ContactSurface resolveContactSurface(
            Level level,
            BlockPos.MutableBlockPos pos,
            int blockX,
            int blockZ,
            double referenceMinY
    ) {
        int baseY = (int) Math.floor(referenceMinY);
        ContactSurface best = null;
        for (int offset = 2; offset >= -2; offset--) {
            ContactSurface surface = getContactSurface(level, pos, blockX, baseY + offset, blockZ, referenceMinY, CONTACT_MIN_16, CONTACT_MAX_16);
            if (isBetterSurface(best, surface)) {
                best = surface;
            }
        }
        if (best != null) {
            return best;
        }

        // Nothing in the tight window; retry with a wider tolerance.
        for (int offset = 2; offset >= -2; offset--) {
            ContactSurface surface = getContactSurface(level, pos, blockX, baseY + offset, blockZ, referenceMinY, FALLBACK_CONTACT_MIN_16, FALLBACK_CONTACT_MAX_16);
            if (isBetterSurface(best, surface)) {
                best = surface;
            }
        }
        return best;
    }

    /**
     * Prefers the higher top; tops within 1e-7 count as equal, and the higher block then wins.
     */
    private static boolean isBetterSurface(ContactSurface current, ContactSurface candidate) {
        if (candidate == null) {
            return false;
        }
        if (current == null) {
            return true;
        }
        if (candidate.topY() > current.topY() + 1.0E-7) {
            return true;
        }
        return Math.abs(candidate.topY() - current.topY()) <= 1.0E-7 && candidate.blockY() > current.blockY();
    }

    /**
     * Mutates the shared pos, so callers must reset it before using it as a key.
     */
    private static ContactSurface getContactSurface(
            Level level,
            BlockPos.MutableBlockPos pos,
            int blockX,
            int blockY,
            int blockZ,
            double referenceMinY,
            int min16,
            int max16
    ) {
        pos.set(blockX, blockY, blockZ);
        BlockState state = level.getBlockState(pos);
        if (!SnowImprintStateResolver.isSupportedSnowState(level, pos, state)) {
            return null;
        }

        double collisionTopY = getCollisionTopY(state, blockY);
        double visualTopY = getVisualTopY(state, blockY);
        double selectedTopY = selectTopWithinWindow(referenceMinY, collisionTopY, visualTopY, min16, max16);
        if (Double.isNaN(selectedTopY)) {
            return null;
        }

        return new ContactSurface(blockY, selectedTopY);
    }

    /**
     * Snow layers collide one eighth below their drawn height; for example, 3 layers at Y 64 give
     * 64.25, and any other supported block counts as full.
     */
    private static double getCollisionTopY(BlockState state, int blockY) {
        if (state.getBlock() instanceof SnowLayerBlock) {
            int layers = state.getValue(SnowLayerBlock.LAYERS);
            return blockY + Math.max(0, layers - 1) / 8.0;
        }
        return blockY + 1.0;
    }

    /**
     * Drawn height of the snow; for example, 3 layers at Y 64 give 64.375.
     */
    private static double getVisualTopY(BlockState state, int blockY) {
        if (state.getBlock() instanceof SnowLayerBlock) {
            int layers = state.getValue(SnowLayerBlock.LAYERS);
            return blockY + layers / 8.0;
        }
        return blockY + 1.0;
    }

    /**
     * When both tops fit the window the higher is taken, and NaN signals that neither fits.
     */
    private static double selectTopWithinWindow(
            double referenceMinY,
            double collisionTopY,
            double visualTopY,
            int min16,
            int max16
    ) {
        boolean collisionOk = isTopWithinWindow(referenceMinY, collisionTopY, min16, max16);
        boolean visualOk = isTopWithinWindow(referenceMinY, visualTopY, min16, max16);
        if (collisionOk && visualOk) {
            return Math.max(collisionTopY, visualTopY);
        }
        if (collisionOk) {
            return collisionTopY;
        }
        if (visualOk) {
            return visualTopY;
        }
        return Double.NaN;
    }

    /**
     * For example, with referenceMinY 64.05 and top 64.0 the result is floor(-0.8) = -1, which
     * lies inside the tight window. The epsilon keeps exact sixteenths from flooring one step low
     * through float error.
     */
    private static boolean isTopWithinWindow(double referenceMinY, double topY, int min16, int max16) {
        int delta16 = (int) Math.floor((topY - referenceMinY) * 16.0 + 1.0E-6);
        return delta16 >= min16 && delta16 <= max16;
    }

    /**
     * Tests the snapshot's overall bounds first to skip the per-box loop. On that early false the
     * list still holds the previous column's boxes, and collect skips the column, so they are not
     * read.
     */
    private static boolean collectBlockCandidates(
        EntityModelSnapshot snapshot,
        List<SnapshotOrientedBox> candidateBoxes,
        double minX,
        double minY,
        double minZ,
        double maxX,
        double maxY,
        double maxZ
    ) {
        if (snapshot.maxX() < minX || snapshot.minX() > maxX
            || snapshot.maxY() < minY || snapshot.minY() > maxY
            || snapshot.maxZ() < minZ || snapshot.minZ() > maxZ) {
            return false;
        }

        candidateBoxes.clear();
        for (SnapshotOrientedBox box : snapshot.boxes()) {
            if (box.intersectsAabb(minX, minY, minZ, maxX, maxY, maxZ)) {
                candidateBoxes.add(box);
            }
        }
        return !candidateBoxes.isEmpty();
    }

    private static boolean intersectsAny(
        List<SnapshotOrientedBox> candidateBoxes,
        double minX,
        double minY,
        double minZ,
        double maxX,
        double maxY,
        double maxZ
    ) {
        int size = candidateBoxes.size();
        for (int i = 0; i < size; i++) {
            if (candidateBoxes.get(i).intersectsAabb(minX, minY, minZ, maxX, maxY, maxZ)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Splits the cell into subdivisions squared samples and widens each one by expand within the
     * band. It returns true as soon as enough samples touch, and false once even all remaining
     * samples could not reach the threshold. For example, with 3x3 samples needing 4, a single hit
     * after 7 samples leaves 1 + 2 < 4.
     */
    private static boolean passesCoverageThreshold(
            List<SnapshotOrientedBox> candidateBoxes,
            double minX,
            double maxX,
            double minZ,
            double maxZ,
            double topY,
            double bandHeight,
            double expand,
            int sampleSubdivisions,
            int minCoveredSamples
    ) {
        // Quick reject using the whole widened cell before any sampling.
        if (!intersectsAny(candidateBoxes, minX - expand, topY, minZ - expand,
                maxX + expand, topY + bandHeight, maxZ + expand)) {
            return false;
        }

        double sampleWidth = (maxX - minX) / sampleSubdivisions;
        double sampleDepth = (maxZ - minZ) / sampleSubdivisions;
        int totalSamples = sampleSubdivisions * sampleSubdivisions;
        int coveredSamples = 0;
        int processedSamples = 0;

        for (int sampleZ = 0; sampleZ < sampleSubdivisions; sampleZ++) {
            double sampleMinZ = minZ + sampleZ * sampleDepth;
            double sampleMaxZ = sampleMinZ + sampleDepth;
            for (int sampleX = 0; sampleX < sampleSubdivisions; sampleX++) {
                double sampleMinX = minX + sampleX * sampleWidth;
                double sampleMaxX = sampleMinX + sampleWidth;
                if (intersectsAny(candidateBoxes, sampleMinX - expand, topY, sampleMinZ - expand,
                        sampleMaxX + expand, topY + bandHeight, sampleMaxZ + expand)) {
                    coveredSamples++;
                    if (coveredSamples >= minCoveredSamples) {
                        return true;
                    }
                }

                processedSamples++;
                int remainingSamples = totalSamples - processedSamples;
                if (coveredSamples + remainingSamples < minCoveredSamples) {
                    return false;
                }
            }
        }

        return false;
    }

    /**
     * Largest expand over all layers, in blocks; 0.0 when there are no layers.
     */
    public static double resolveMaxExpand(StampConfig stampConfig) {
        double maxExpand = 0.0;
        for (LayerSpec layer : stampConfig.layers()) {
            maxExpand = Math.max(maxExpand, (double) layer.expandCells() / layer.gridSize());
        }
        return maxExpand;
    }

    /**
     * Base layers (expandCells <= 0) sample 3x3 per cell, and outer layers sample 2x2.
     */
    public static int resolveCoverageSubdivisions(LayerSpec layer) {
        return layer.expandCells() <= 0 ? 3 : 2;
    }

    public static int resolveCoverageThreshold(LayerSpec layer, int sampleSubdivisions) {
        int totalSamples = sampleSubdivisions * sampleSubdivisions;
        double threshold = layer.expandCells() <= 0
                ? BASE_LAYER_COVERAGE_THRESHOLD
                : OUTER_LAYER_COVERAGE_THRESHOLD;
        // At least one sample is always required, whatever the fraction.
        return Math.max(1, (int) Math.ceil(totalSamples * threshold));
    }

    public static double resolveMaxJitter(StampConfig stampConfig) {
        double maxJitter = 0.0;
        for (LayerSpec layer : stampConfig.layers()) {
            maxJitter = Math.max(maxJitter, resolveSampleJitter(layer.edgeNoise(), layer.gridSize()));
        }
        return maxJitter;
    }

    /**
     * Edge noise is a fraction of one cell; for example, 0.5 on an 8 grid gives 0.0625 block. The
     * gridSize is clamped to 1 to avoid dividing by zero.
     */
    public static double resolveSampleJitter(double edgeNoise, int gridSize) {
        if (edgeNoise <= 0.0) {
            return 0.0;
        }
        return edgeNoise * (1.0 / Math.max(1, gridSize));
    }

    /**
     * blockY is the snow block's Y, and topY is the chosen surface height in world coordinates.
     */
    private record ContactSurface(int blockY, double topY) {
    }
}
