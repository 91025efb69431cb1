/*
 * Size-by-size grid of imprint values stored row-major, whose emptiness and strip list are
 * computed once in the constructor. data() hands out copies, and toMutableCopy converts the grid
 * back into an ImprintMap.
 */
package com.obvelix.softimprints.client.cache;

import com.obvelix.softimprints.client.map.IImprintMap;
import com.obvelix.softimprints.client.map.ImprintMap;
import com.obvelix.softimprints.client.map.ImprintStrip;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class CacheSnap implements IImprintMap {

    /**
     * Shared all-zero 16x16 instance: isEmpty is true and toStrips is an empty list.
     */
    public static final CacheSnap EMPTY_16 = new CacheSnap(16, new short[16 * 16]);

    private final int size;
    private final short[] data;
    private final boolean empty;
    private final List<ImprintStrip> strips;

    public CacheSnap(int size, short[] data) {
        if (size < 1 || size > 16) {
            throw new IllegalArgumentException("size must be in [1, 16], got " + size);
        }
        if (data.length != size * size) {
            throw new IllegalArgumentException("data length mismatch: " + data.length + " != " + (size * size));
        }
        this.size = size;
        // The array is kept by reference, so callers must not change it afterwards; from() passes
        // in a copy.
        this.data = data;
        this.empty = detectEmpty(data);
        // Empty grids skip strip building and share one immutable empty list.
        this.strips = this.empty ? List.of() : buildStrips();
    }

    public static CacheSnap from(ImprintMap map) {
        return new CacheSnap(map.size(), Arrays.copyOf(map.data(), map.data().length));
    }

    public ImprintMap toMutableCopy() {
        ImprintMap copy = new ImprintMap(size);
        System.arraycopy(this.data, 0, copy.data(), 0, this.data.length);
        return copy;
    }

    @Override
    public boolean isEmpty() {
        return empty;
    }

    @Override
    public int size() {
        return size;
    }

    @Override
    public short[] data() {
        return Arrays.copyOf(data, data.length);
    }

    @Override
    public List<ImprintStrip> toStrips() {
        return strips;
    }

    @Override
    public short get(int x, int y) {
        if (x < 0 || x >= size || y < 0 || y >= size) {
            throw new IndexOutOfBoundsException("Cell out of bounds: x=" + x + ", y=" + y + ", size=" + size);
        }
        // Row-major index: for size 16, cell (3, 2) reads data[2 * 16 + 3] = data[35].
        return data[y * size + x];
    }

    private static boolean detectEmpty(short[] data) {
        for (short value : data) {
            if (value != 0) {
                return false;
            }
        }
        return true;
    }

    private List<ImprintStrip> buildStrips() {
        // ImprintStrip.fillList appends into this list, then List.copyOf makes an unmodifiable
        // result.
        List<ImprintStrip> computed = new ArrayList<>(size * size);
        ImprintStrip.fillList(computed, this);
        return List.copyOf(computed);
    }

}
