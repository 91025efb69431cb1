/*
 * Describes a horizontal run of equal-valued cells on one grid row, covering columns x0 up to but
 * not including x1. It also run-length encodes a whole map into such runs.
 */
package com.obvelix.softimprints.client.map;

import java.util.List;

public record ImprintStrip(int x0, int y0, int x1, short value) {

    public ImprintStrip(int x0, int y0, int x1, short value) {
        if (x0 < 0 || y0 < 0) {
            throw new IllegalArgumentException("x0/y0 must be >= 0");
        }
        if (x1 <= x0) {
            throw new IllegalArgumentException("x1 must be > x0");
        }

        this.x0 = x0;
        this.y0 = y0;
        this.x1 = x1;
        this.value = value;
    }

    public int length() {
        return x1 - x0;
    }

    /**
     * Appends to output and never clears it. Each row gives at least one strip, and the strips for
     * a row cover it exactly. For example, the row 0,0,3,3,3 with size 5 gives (0..2, value 0) and
     * (2..5, value 3).
     */
    public static void fillList(List<ImprintStrip> output, IImprintMap map) {
        int size = map.size();

        for (int y = 0; y < size; y++) {
            int start = 0;
            short value = map.get(0, y);

            // Build maximal horizontal runs where each strip has one constant value.
            for (int x = 1; x < size; x++) {
                short currentValue = map.get(x, y);
                if (currentValue == value) {
                    continue;
                }

                output.add(new ImprintStrip(start, y, x, value));
                start = x;
                value = currentValue;
            }

            // Closes the last run of the row, which the loop leaves open.
            output.add(new ImprintStrip(start, y, size, value));
        }
    }
}
