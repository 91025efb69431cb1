/*
 * Checks how the cache merges masks queued for one block into a 16 x 16 map, and how that map
 * splits into strips. Each mask is a square on its own grid, and the lowest value wins wherever
 * layers overlap. composedExample queues three masks and applies them in one batch, and both tests
 * start from its result. square builds the row-major masks it queues.
 */
package com.obvelix.softimprints.client.cache;

import com.obvelix.softimprints.client.map.ImprintStrip;

import java.util.List;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.SectionPos;
import org.junit.jupiter.api.Test;
import standin.example.Example;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

public class ImprintCacheTest {
    static final long POS = BlockPos.asLong(10, 64, -3);

    /** pipeline.md H1: value 1 (grid 8) in cells 3..4, value 2 (grid 8) in 2..5, value 3 (grid 3) in cell (2, 0). */
    public static ImprintCache composedExample(ClientLevel level) {
        ImprintCache cache = CacheAccess.of(level);
        cache.queueMask(POS, (short) 1, 8, square(8, 3, 4, 3, 4));
        cache.queueMask(POS, (short) 2, 8, square(8, 2, 5, 2, 5));
        cache.queueMask(POS, (short) 3, 3, square(3, 2, 2, 0, 0));
        // The result is 1 because all three masks land on POS; re-queuing a mask that sets no new
        // bit gives 0 further down.
        assertEquals(1, cache.applyPendingEdits());
        return cache;
    }

    /**
     * Sets the inclusive ranges x0..x1 and y0..y1 at index y * grid + x; for example, square(8, 3,
     * 4, 3, 4) sets indices 27, 28, 35 and 36.
     */
    static boolean[] square(int grid, int x0, int x1, int y0, int y1) {
        boolean[] mask = new boolean[grid * grid];
        for (int y = y0; y <= y1; y++) {
            for (int x = x0; x <= x1; x++) {
                mask[y * grid + x] = true;
            }
        }
        return mask;
    }

    @Test
    void layersComposeOntoSixteenCellsWithTheLowestValueWinning() {
        ImprintCache cache = composedExample(new ClientLevel());
        // A grid-8 cell is 2 columns wide, so value 1 in cells 3..4 covers columns 6..9 and value
        // 2 in cells 2..5 covers columns 4..11. In rows 4..5, value 2 beats value 3 in columns
        // 10..11.
        String rows = "0000000000333333\n".repeat(4) + "0000222222223333\n".repeat(2)
                + "0000221111220000\n".repeat(4) + "0000222222220000\n".repeat(2) + "0000000000000000\n".repeat(4);
        assertEquals(rows, Example.map16(cache.getMap(POS)).replace("  ", ""));
        // POS (10, 64, -3) lies in section (10 >> 4, 64 >> 4, -3 >> 4) = (0, 4, -1), the only
        // section drained.
        assertEquals(List.of(SectionPos.asLong(0, 4, -1)), cache.drainRenderSections());

        // Bits already set change nothing; clearAt drops the block.
        cache.queueMask(POS, (short) 1, 8, square(8, 3, 3, 3, 3));
        assertEquals(0, cache.applyPendingEdits());
        cache.clearAt(POS);
        // After clearAt, getMap hands back the shared empty instance itself, not just an equal
        // map.
        assertSame(CacheSnap.EMPTY_16, cache.getMap(POS));
    }

    @Test
    void stripsAreTheRunsOfEqualValuesOfEachRow() {
        List<ImprintStrip> strips = composedExample(new ClientLevel()).getMap(POS).toStrips();
        // Rows 0..3 hold 2 runs each, rows 4..5 hold 3, rows 6..9 hold 5, rows 10..11 hold 3 and
        // rows 12..15 hold 1, so 8 + 6 + 20 + 6 + 4 = 44, with runs of 0 included.
        assertEquals(44, strips.size());
        List<ImprintStrip> row7 = strips.stream().filter(strip -> strip.y0() == 7).toList();
        // The end x is exclusive: value 2 in columns 4..5 of row 7 is the strip (4, 7, 6).
        assertEquals(List.of(new ImprintStrip(0, 7, 4, (short) 0), new ImprintStrip(4, 7, 6, (short) 2),
                new ImprintStrip(6, 7, 10, (short) 1), new ImprintStrip(10, 7, 12, (short) 2),
                new ImprintStrip(12, 7, 16, (short) 0)), row7);
    }
}
