/*
 * Turns a layered stamp configuration into imprint grids for a single block. buildLayerBoxes
 * widens the base box separately for each layer. rasterizeLayerMaskForBlock samples the seeded
 * stamp shape inside one block at that layer's own grid resolution, optionally jittering the
 * samples and eroding the edges. composeToSnapshot rescales the surviving masks onto one outSize
 * grid, where the lowest layer value claims each cell first, and rasterizeComposedForBlock chains
 * these steps. No state survives between calls.
 */
package com.obvelix.softimprints.client.interaction;

import com.obvelix.softimprints.client.interaction.shared.MaskRasterSupport;
import com.obvelix.softimprints.client.interaction.stamp.LivelyBlobShapeSet;
import com.obvelix.softimprints.client.interaction.stamp.StampConfig;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;

import net.minecraft.world.phys.AABB;

/**
 * Stateless raster helpers for layered stamps.
 */
public final class ImprintStampRasterizer {
    /**
     * Upper bound on outSize, checked before outSize * outSize shorts are allocated.
     */
    private static final int MAX_OUT_SIZE = 512;

    private ImprintStampRasterizer() {
    }

    public static LayerBox[] buildLayerBoxes(AABB baseBox, List<LayerSpec> layers) {
        LayerBox[] result = new LayerBox[layers.size()];
        for (int i = 0; i < layers.size(); i++) {
            LayerSpec layer = layers.get(i);
            // The expansion is given in grid cells and converted to blocks; for example,
            // expandCells 2 with gridSize 16 widens each side by 0.125 blocks.
            double expand = layer.expandCells() / (double) layer.gridSize();
            result[i] = new LayerBox(
                    layer.value(),
                    layer.gridSize(),
                    inflateHorizontal(baseBox, expand),
                    layer.edgeNoise(),
                    layer.edgeErosion()
            );
        }
        return result;
    }

    /**
     * @return {@code {minBlockX, maxBlockX, minBlockZ, maxBlockZ}}.
     */
    public static int[] computeBlockBounds(LayerBox[] layers) {
        double minX = Double.POSITIVE_INFINITY;
        double maxX = Double.NEGATIVE_INFINITY;
        double minZ = Double.POSITIVE_INFINITY;
        double maxZ = Double.NEGATIVE_INFINITY;
        for (LayerBox layer : layers) {
            AABB box = layer.box();
            if (box.minX < minX) {
                minX = box.minX;
            }
            if (box.maxX > maxX) {
                maxX = box.maxX;
            }
            if (box.minZ < minZ) {
                minZ = box.minZ;
            }
            if (box.maxZ > maxZ) {
                maxZ = box.maxZ;
            }
        }
        // The epsilon pulls the bounds inward, so an edge lying exactly on a block boundary does
        // not add the neighbouring block; for example, maxX 5.0 floors to 4. With an empty array
        // the infinities cast to Integer.MAX_VALUE and MIN_VALUE, so min exceeds max.
        return new int[]{
                (int) Math.floor(minX + 1.0E-6),
                (int) Math.floor(maxX - 1.0E-6),
                (int) Math.floor(minZ + 1.0E-6),
                (int) Math.floor(maxZ - 1.0E-6)
        };
    }

    /**
     * Returns null if the layer box misses the block, has zero width or depth, or rasterizes to
     * nothing; otherwise returns a row-major gridSize * gridSize mask whose y index runs along
     * world z.
     */
    public static boolean[] rasterizeLayerMaskForBlock(int blockX, int blockZ, LayerBox layer, LivelyBlobShapeSet.ResolvedStamp stamp, long stampSeed) {
        AABB layerBox = layer.box();
        if (!intersectsBlockSquare(layerBox, blockX, blockZ)) {
            return null;
        }
        int gridSize = layer.gridSize();
        boolean[] mask = new boolean[gridSize * gridSize];
        double centerX = (layerBox.minX + layerBox.maxX) * 0.5;
        double centerZ = (layerBox.minZ + layerBox.maxZ) * 0.5;
        double halfX = (layerBox.maxX - layerBox.minX) * 0.5;
        double halfZ = (layerBox.maxZ - layerBox.minZ) * 0.5;
        // Guards the normalisation below against division by zero.
        if (halfX <= 0.0 || halfZ <= 0.0) {
            return null;
        }
        boolean hasAny = false;
        double sampleJitter = resolveSampleJitter(layer.edgeNoise(), gridSize);
        for (int y = 0; y < gridSize; y++) {
            int rowOffset = y * gridSize;
            for (int x = 0; x < gridSize; x++) {
                // Samples are taken at cell centres; with gridSize 4 the offsets within the block
                // are 0.125, 0.375, 0.625 and 0.875.
                double worldX = blockX + ((x + 0.5) / gridSize);
                double worldZ = blockZ + ((y + 0.5) / gridSize);
                // Maps the layer box onto [-1, 1] around its centre, so the stamp outline
                // stretches with each layer's inflated box.
                double nx = (worldX - centerX) / halfX;
                double nz = (worldZ - centerZ) / halfZ;
                if (sampleJitter > 0.0) {
                    // The two salt constants make the x and z offsets independent. The seed mixes
                    // stamp, layer value, block and cell, so identical inputs always reproduce the
                    // same ragged edge.
                    nx += MaskRasterSupport.randomSigned(MaskRasterSupport.cellSeed(stampSeed, layer.value(), blockX, blockZ, x, y, 0x7A2C79D1L)) * sampleJitter;
                    nz += MaskRasterSupport.randomSigned(MaskRasterSupport.cellSeed(stampSeed, layer.value(), blockX, blockZ, x, y, 0x91E10DA5L)) * sampleJitter;
                }
                if (stamp.contains(nx, nz)) {
                    mask[rowOffset + x] = true;
                    hasAny = true;
                }
            }
        }
        if (!hasAny) {
            return null;
        }
        // Erosion can clear every remaining cell, so emptiness is tested again afterwards.
        if (layer.edgeErosion() > 0.0) {
            MaskRasterSupport.applyEdgeErosion(mask, gridSize, layer.value(), layer.edgeErosion(), stampSeed, blockX, blockZ);
            if (!MaskRasterSupport.containsAny(mask)) {
                return null;
            }
        }
        return mask;
    }

    /**
     * Rasterise the full stamp composite for {@code (blockX, blockZ)} into a
     * fresh {@code outSize^2} {@code short[]} where each cell is either
     * {@code 0} (clear) or the imprint state value it lands on (lowest layer
     * value wins, matching {@link #composeToSnapshot}).
     */
    public static short[] rasterizeComposedForBlock(int blockX, int blockZ, AABB baseBox, StampConfig config, long stampSeed, int outSize) {
        if (outSize < 1 || outSize > MAX_OUT_SIZE) {
            throw new IllegalArgumentException("outSize must be in [1," + MAX_OUT_SIZE + "], got " + outSize);
        }
        // The shape is resolved once and shared by all layers, so every layer traces the same
        // seeded outline at a different scale.
        LivelyBlobShapeSet.ResolvedStamp resolvedStamp = config.shape().resolveStamp(stampSeed);
        LayerBox[] layers = buildLayerBoxes(baseBox, config.layers());
        List<LayerMask> layerMasks = new ArrayList<>(layers.length);
        for (LayerBox layer : layers) {
            boolean[] mask = rasterizeLayerMaskForBlock(blockX, blockZ, layer, resolvedStamp, stampSeed);
            if (mask != null) {
                layerMasks.add(new LayerMask(layer.value(), layer.gridSize(), mask));
            }
        }
        return composeToSnapshot(layerMasks, outSize);
    }

    /**
     * The output starts all zero and masks are applied in ascending value order. A cell is written
     * only while it is still 0, so the lowest value covering a cell wins. Because LayerSpec
     * requires positive values, 0 always means clear.
     */
    public static short[] composeToSnapshot(Collection<LayerMask> masks, int outSize) {
        short[] owner = new short[outSize * outSize];
        if (masks.isEmpty()) {
            return owner;
        }
        List<LayerMask> sorted = new ArrayList<>(masks);
        // Sorts a private copy, leaving the caller's collection order untouched.
        sorted.sort(Comparator.comparingInt(layerMask -> layerMask.value));
        for (LayerMask mask : sorted) {
            int grid = mask.gridSize;
            boolean[] bits = mask.bits;
            for (int y = 0; y < grid; y++) {
                // mapStart floors and mapEnd rounds up, so neighbouring source cells may overlap
                // by one output cell when scaling down. For example, grid 16 onto 8 maps cell 2 to
                // [1,2) and cell 3 to [1,2).
                int y0 = mapStart(y, grid, outSize);
                int y1 = mapEnd(y, grid, outSize);
                if (y0 >= y1) {
                    continue;
                }
                int row = y * grid;
                for (int x = 0; x < grid; x++) {
                    if (!bits[row + x]) {
                        continue;
                    }
                    int x0 = mapStart(x, grid, outSize);
                    int x1 = mapEnd(x, grid, outSize);
                    if (x0 >= x1) {
                        continue;
                    }
                    for (int oy = y0; oy < y1; oy++) {
                        int outRow = oy * outSize;
                        for (int ox = x0; ox < x1; ox++) {
                            int idx = outRow + ox;
                            if (owner[idx] == 0) {
                                owner[idx] = mask.value;
                            }
                        }
                    }
                }
            }
        }
        return owner;
    }

    private static int mapStart(int cell, int srcSize, int dstSize) {
        return Math.max(0, Math.min(dstSize, (cell * dstSize) / srcSize));
    }

    private static int mapEnd(int cell, int srcSize, int dstSize) {
        // Adding srcSize - 1 before the integer division gives ceiling division; for example, cell
        // 1 of 3 onto 8 gives (16 + 2) / 3 = 6.
        int numerator = ((cell + 1) * dstSize) + (srcSize - 1);
        return Math.max(0, Math.min(dstSize, numerator / srcSize));
    }

    private static double resolveSampleJitter(double edgeNoise, int gridSize) {
        if (edgeNoise <= 0.0) {
            return 0.0;
        }
        // Scales the noise to a fraction of the normalised span per cell; for example, edgeNoise
        // 0.5 with gridSize 16 gives 0.0625.
        return edgeNoise * (2.0 / Math.max(1, gridSize));
    }

    private static AABB inflateHorizontal(AABB box, double expand) {
        // With no positive expansion, the same box instance is returned unchanged.
        if (expand <= 0.0) {
            return box;
        }
        return new AABB(box.minX - expand, box.minY, box.minZ - expand, box.maxX + expand, box.maxY, box.maxZ + expand);
    }

    /**
     * Strict comparisons mean a box that only touches the block along an edge does not count as
     * intersecting.
     */
    private static boolean intersectsBlockSquare(AABB box, int blockX, int blockZ) {
        return box.minX < (blockX + 1.0)
                && box.maxX > blockX
                && box.minZ < (blockZ + 1.0)
                && box.maxZ > blockZ;
    }

    /**
     * One layer's output value and grid resolution, paired with its horizontally inflated box and
     * edge settings.
     */
    public record LayerBox(short value, int gridSize, AABB box, double edgeNoise, double edgeErosion) {
    }

    /**
     * A layer's rasterized cells in row-major order, gridSize * gridSize long, tagged with the
     * value they write.
     */
    public record LayerMask(short value, int gridSize, boolean[] bits) {
    }
}
