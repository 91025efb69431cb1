package com.obvelix.softimprints.client.map;

import java.util.ArrayList;
import java.util.List;

/**
 * A square size × size grid of layer values, row by row: the index is y * size + x, and y runs along
 * the block's Z axis. 0 is untouched snow.
 */
public interface IImprintMap {
    int size();

    short[] data();

    short get(int x, int y);

    default boolean isEmpty() {
        for (short value : data()) {
            if (value != 0) {
                return false;
            }
        }
        return true;
    }

    default List<ImprintStrip> toStrips() {
        List<ImprintStrip> strips = new ArrayList<>(size() * size());
        ImprintStrip.fillList(strips, this);
        return strips;
    }
}
