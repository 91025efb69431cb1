/*
 * Static helpers for square boolean masks stored row-major, with cell (x, y) at y * resolution +
 * x. Erosion decisions come from cellSeed and random01, so they depend only on stamp seed, layer,
 * origin and cell position and repeat identically on every run.
 */
package com.obvelix.softimprints.client.interaction.shared;

import com.obvelix.softimprints.client.interaction.stamp.LivelyBlobShapeSet;

public final class MaskRasterSupport {
    private MaskRasterSupport() {
    }

    public static void applyEdgeErosion(
        final boolean[] mask,
        final int resolution,
        final short layerId,
        final double erosion,
        final long stampSeed,
        final int originBlockX,
        final int originBlockZ
    ) {
        // Neighbours are read from this copy rather than the mask being edited, so a cell cleared
        // earlier in the pass does not expose its neighbours and the result does not depend on
        // scan order.
        final boolean[] source = mask.clone();
        for (int y = 0; y < resolution; y++) {
            final int rowOffset = y * resolution;
            for (int x = 0; x < resolution; x++) {
                final int index = rowOffset + x;
                if (!source[index] || !isEdgeCell(source, resolution, x, y)) {
                    continue;
                }

                // With erosion 0.6, a cell with two of its four neighbours empty or off the grid
                // has exposure 0.5 and is removed with chance 0.6 * 0.5 = 0.3.
                final double exposure = edgeExposure(source, resolution, x, y);
                final double removeChance = erosion * exposure;
                if (removeChance <= 0.0D) {
                    continue;
                }

                final long cellSeed = cellSeed(stampSeed, layerId, originBlockX, originBlockZ, x, y, 0xC13FA9A9L);
                if (random01(cellSeed) < removeChance) {
                    mask[index] = false;
                }
            }
        }
    }

    public static boolean containsAny(final boolean[] mask) {
        for (final boolean value : mask) {
            if (value) {
                return true;
            }
        }
        return false;
    }

    public static long cellSeed(
        final long stampSeed,
        final short layerId,
        final int originBlockX,
        final int originBlockZ,
        final int x,
        final int y,
        final long salt
    ) {
        long seed = stampSeed;
        // Origin X goes to the high 32 bits and origin Z to the low 32, then cell x, cell y and
        // layer at shifted positions; the salt keeps different random draws for the same cell
        // apart.
        seed ^= (((long) originBlockX) << 32) ^ (originBlockZ & 0xFFFFFFFFL);
        seed ^= (((long) x) << 16) ^ (y & 0xFFFFL);
        seed ^= ((long) layerId) << 48;
        return LivelyBlobShapeSet.mix64(seed ^ salt);
    }

    public static double randomSigned(final long seed) {
        // Maps the [0, 1) value onto [-1, 1).
        return (random01(seed) * 2.0D) - 1.0D;
    }

    /**
     * Cells on the grid border always qualify, since out-of-range positions read as empty.
     */
    private static boolean isEdgeCell(final boolean[] mask, final int resolution, final int x, final int y) {
        return !isFilled(mask, resolution, x - 1, y)
            || !isFilled(mask, resolution, x + 1, y)
            || !isFilled(mask, resolution, x, y - 1)
            || !isFilled(mask, resolution, x, y + 1);
    }

    private static double edgeExposure(final boolean[] mask, final int resolution, final int x, final int y) {
        int empty = 0;
        if (!isFilled(mask, resolution, x - 1, y)) {
            empty++;
        }
        if (!isFilled(mask, resolution, x + 1, y)) {
            empty++;
        }
        if (!isFilled(mask, resolution, x, y - 1)) {
            empty++;
        }
        if (!isFilled(mask, resolution, x, y + 1)) {
            empty++;
        }
        return empty / 4.0D;
    }

    private static boolean isFilled(final boolean[] mask, final int resolution, final int x, final int y) {
        return x >= 0 && x < resolution && y >= 0 && y < resolution && mask[y * resolution + x];
    }

    // Uses the top 53 bits of the mixed seed as a double in [0, 1).
    private static double random01(final long seed) {
        return (LivelyBlobShapeSet.mix64(seed) >>> 11) * 0x1.0p-53;
    }
}
