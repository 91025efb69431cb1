/*
 * Converts a strip's cell coordinates on a square map of mapSize cells into 0..1 fractions, with
 * an optional vertical mirror.
 */
package com.obvelix.softimprints.client.util;

import com.obvelix.softimprints.client.map.ImprintStrip;

public final class ImprintStripBounds {
    private ImprintStripBounds() {
    }

    public static UnitBounds toUnit(ImprintStrip strip, int mapSize) {
        float x0 = (float) strip.x0() / mapSize;
        float x1 = (float) strip.x1() / mapSize;
        float y0 = (float) strip.y0() / mapSize;
        // A strip is one row tall, so its bottom edge is y0 + 1; with mapSize 16 and y0 3, y runs
        // from 0.1875 to 0.25.
        float y1 = (float) (strip.y0() + 1) / mapSize;
        return new UnitBounds(x0, y0, x1, y1);
    }

    public static UnitBounds toUnitFlippedY(ImprintStrip strip, int mapSize) {
        UnitBounds base = toUnit(strip, mapSize);
        // Mirroring swaps and inverts the edges, so the example row becomes 0.75 to 0.8125.
        return new UnitBounds(base.x0(), 1.0F - base.y1(), base.x1(), 1.0F - base.y0());
    }

    public record UnitBounds(float x0, float y0, float x1, float y1) {
    }
}
