/*
 * Stores a square grid of short values, 1 to 16 cells per side, in one flat array ordered row by
 * row.
 */
package com.obvelix.softimprints.client.map;

public final class ImprintMap implements IImprintMap {
    private final int size;
    private final short[] data;

    public ImprintMap(int size) {
        if (size < 1 || size > 16) {
            throw new IllegalArgumentException("size must be in [1, 16], got " + size);
        }
        this.size = size;
        this.data = new short[size * size];
    }

    @Override
    public int size() {
        return this.size;
    }

    @Override
    public short[] data() {
        // Returns the backing array itself, so writes to it change this map.
        return this.data;
    }

    @Override
    public short get(int x, int y) {
        checkCellBounds(x, y);
        return this.data[indexOf(x, y)];
    }

    private int indexOf(int x, int y) {
        return (y * this.size) + x;
    }

    private void checkCellBounds(int x, int y) {
        if (x < 0 || x >= this.size || y < 0 || y >= this.size) {
            throw new IndexOutOfBoundsException("Cell out of bounds: x=" + x + ", y=" + y + ", size=" + this.size);
        }
    }
}
