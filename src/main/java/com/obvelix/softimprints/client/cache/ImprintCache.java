/*
 * Keeps composed imprint snapshots per packed block position, built in two stages. queueMask
 * buffers mask edits per block. applyPendingEdits or applyPendingEditsForBlocks then merges those
 * edits into per-block layers, composes each affected block into a CacheSnap and records its
 * render section. drainRenderSections hands out each recorded section once. Mutating methods are
 * synchronized, while snapshots is a ConcurrentHashMap, so getMap and snapshotCount read without
 * taking the lock.
 */
package com.obvelix.softimprints.client.cache;

import com.obvelix.softimprints.client.map.IImprintMap;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.SectionPos;

public final class ImprintCache {

    private static final int SNAPSHOT_SIZE = 16;

    private final int snapshotSize;
    private final ConcurrentHashMap<Long, CacheSnap> snapshots = new ConcurrentHashMap<>();
    private final Map<Long, BlockMaskState> blockMasks = new HashMap<>();

    /**
     * Edits queued by queueMask and not yet merged into blockMasks.
     */
    private final Map<Long, List<MaskEdit>> pendingMasks = new HashMap<>();
    /**
     * Packed section positions whose snapshots changed since the last drain.
     */
    private final Set<Long> pendingRenderSections = new HashSet<>();

    private final CacheSnap emptySnapshot;

    private ImprintCache(int snapshotSize) {
        if (snapshotSize < 1 || snapshotSize > SNAPSHOT_SIZE) {
            throw new IllegalArgumentException("snapshotSize must be in [1, 16], got " + snapshotSize);
        }
        this.snapshotSize = snapshotSize;
        // The default size reuses the shared EMPTY_16 instance instead of allocating a new one.
        this.emptySnapshot = snapshotSize == SNAPSHOT_SIZE
                ? CacheSnap.EMPTY_16
                : new CacheSnap(snapshotSize, new short[snapshotSize * snapshotSize]);
    }

    public static ImprintCache createDefault() {
        return new ImprintCache(SNAPSHOT_SIZE);
    }

    public Map<Long, CacheSnap> getCache() {
        return Map.copyOf(snapshots);
    }

    public int mapSize() {
        return snapshotSize;
    }

    public int snapshotCount() {
        return snapshots.size();
    }

    public IImprintMap getMap(long blockPos) {
        // Blocks without a snapshot get the shared empty snapshot, never null.
        return snapshots.getOrDefault(blockPos, emptySnapshot);
    }

    public synchronized boolean clearAt(long blockPos) {
        List<MaskEdit> removedPending = pendingMasks.remove(blockPos);
        BlockMaskState removedMasks = blockMasks.remove(blockPos);
        CacheSnap removedSnapshot = snapshots.remove(blockPos);
        // A section is marked for redraw only when a snapshot was removed; dropping only masks or
        // pending edits leaves the rendered result unchanged.
        if (removedSnapshot != null) {
            pendingRenderSections.add(sectionPosFromBlock(blockPos));
        }
        return removedPending != null || removedMasks != null || removedSnapshot != null;
    }

    public synchronized void queueMask(long blockPos, short value, int gridSize, boolean[] mask) {
        // Non-positive values and all-false masks are ignored; 0 marks an unclaimed cell in
        // composed snapshots.
        if (value <= 0) return;
        int expectedLength = gridSize * gridSize;
        // Grids from 1 to 64 per side are accepted, independent of snapshotSize, because
        // composition rescales them.
        if (gridSize < 1 || gridSize > 64 || mask.length != expectedLength) {
            throw new IllegalArgumentException("invalid mask: gridSize=" + gridSize + ", maskLength=" + mask.length);
        }
        if (!hasAny(mask)) return;

        // The mask array is stored without copying.
        pendingMasks.computeIfAbsent(blockPos, ignored -> new ArrayList<>(4))
                .add(new MaskEdit(value, gridSize, mask));
    }

    public synchronized int applyPendingEdits() {
        if (pendingMasks.isEmpty()) return 0;

        Set<Long> changedBlocks = new HashSet<>();
        for (Map.Entry<Long, List<MaskEdit>> entry : pendingMasks.entrySet()) {
            long blockPos = entry.getKey();
            // changed becomes true if any edit added a new layer or set a bit that was clear.
            BlockMaskState state = blockMasks.computeIfAbsent(blockPos, ignored -> new BlockMaskState());
            boolean changed = false;
            for (MaskEdit edit : entry.getValue()) {
                if (state.apply(edit)) {
                    changed = true;
                }
            }
            if (changed) {
                changedBlocks.add(blockPos);
            }
        }
        // All pending edits are consumed, including those that changed nothing.
        pendingMasks.clear();

        for (long blockPos : changedBlocks) {
            BlockMaskState state = blockMasks.get(blockPos);
            // Only blocks that actually changed are recomposed and marked for redraw; the return
            // value counts them.
            short[] composed = composeToSnapshot(state.layers.values(), snapshotSize);
            snapshots.put(blockPos, new CacheSnap(snapshotSize, composed));
            pendingRenderSections.add(sectionPosFromBlock(blockPos));
        }
        return changedBlocks.size();
    }

    public synchronized List<Long> drainRenderSections() {
        if (pendingRenderSections.isEmpty()) {
            return List.of();
        }
        List<Long> drained = new ArrayList<>(pendingRenderSections);
        pendingRenderSections.clear();
        return drained;
    }

    /**
     * The snapshot stays in place; applyPendingEditsForBlocks later replaces or removes it.
     */
    public synchronized void clearBlockMask(long blockPos) {
        blockMasks.remove(blockPos);
        pendingMasks.remove(blockPos);
    }

    /**
     * Unlike applyPendingEdits, every listed block is recomposed and marked for redraw even if no
     * edit changed it, and a block left with no layers loses its snapshot. Pending edits for
     * unlisted blocks stay queued.
     */
    public synchronized void applyPendingEditsForBlocks(Set<Long> blockPositions) {
        for (long blockPos : blockPositions) {
            List<MaskEdit> edits = pendingMasks.remove(blockPos);
            BlockMaskState state = blockMasks.computeIfAbsent(blockPos, ignored -> new BlockMaskState());
            if (edits != null) {
                for (MaskEdit edit : edits) {
                    state.apply(edit);
                }
            }
            if (state.layers.isEmpty()) {
                blockMasks.remove(blockPos);
                snapshots.remove(blockPos);
            } else {
                short[] composed = composeToSnapshot(state.layers.values(), snapshotSize);
                snapshots.put(blockPos, new CacheSnap(snapshotSize, composed));
            }
            pendingRenderSections.add(sectionPosFromBlock(blockPos));
        }
    }

    public synchronized void clearAll() {
        // Sections are marked before the maps are cleared, so the removed snapshots get redrawn.
        for (long blockPos : snapshots.keySet()) {
            pendingRenderSections.add(sectionPosFromBlock(blockPos));
        }
        pendingMasks.clear();
        blockMasks.clear();
        snapshots.clear();
    }

    /**
     * Layers are written in ascending value order and a cell keeps the first nonzero value it
     * receives, so the lowest value wins where layers overlap; for example, layers 3 and 1
     * covering the same cell leave 1.
     */
    private static short[] composeToSnapshot(Collection<LayerMask> masks, int outSize) {
        short[] owner = new short[outSize * outSize];
        if (masks.isEmpty()) return owner;

        List<LayerMask> sorted = new ArrayList<>(masks);
        sorted.sort(Comparator.comparingInt(mask -> mask.value));

        for (LayerMask mask : sorted) {
            int grid = mask.gridSize;
            boolean[] bits = mask.bits;
            for (int y = 0; y < grid; y++) {
                int y0 = mapStart(y, grid, outSize);
                int y1 = mapEnd(y, grid, outSize);
                if (y0 >= y1) continue;
                int row = y * grid;
                for (int x = 0; x < grid; x++) {
                    if (!bits[row + x]) continue;
                    int x0 = mapStart(x, grid, outSize);
                    int x1 = mapEnd(x, grid, outSize);
                    if (x0 >= x1) continue;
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

    /**
     * Floor of cell * dstSize / srcSize, clamped to [0, dstSize].
     */
    private static int mapStart(int cell, int srcSize, int dstSize) {
        return Math.max(0, Math.min(dstSize, (cell * dstSize) / srcSize));
    }

    /**
     * Ceiling of (cell + 1) * dstSize / srcSize, so each source cell covers at least one output
     * cell. For example, 64 into 16 maps cell 5 to [1, 2) and 8 into 16 maps it to [10, 12). With
     * 3 into 16, cells 0 and 1 give [0, 6) and [5, 11), which overlap by one cell.
     */
    private static int mapEnd(int cell, int srcSize, int dstSize) {
        int numerator = (cell + 1) * dstSize + srcSize - 1;
        return Math.max(0, Math.min(dstSize, numerator / srcSize));
    }

    private static boolean hasAny(boolean[] mask) {
        for (boolean b : mask) {
            if (b) return true;
        }
        return false;
    }

    private record MaskEdit(short value, int gridSize, boolean[] mask) {
    }

    /**
     * Holds one layer per distinct (value, gridSize) pair; masks that share a pair are OR-ed
     * together.
     */
    private static final class BlockMaskState {
        private final Map<LayerKey, LayerMask> layers = new HashMap<>();

        boolean apply(MaskEdit edit) {
            LayerKey key = new LayerKey(edit.value, edit.gridSize);
            LayerMask layer = layers.get(key);
            if (layer == null) {
                // The first edit for a key adopts the edit's own array as the layer bits, and
                // later edits for that key write into that array.
                layers.put(key, new LayerMask(edit.value, edit.gridSize, edit.mask));
                return true;
            }
            boolean changed = false;
            // Bits are only ever set, never cleared; the lengths match because gridSize is part of
            // the key.
            for (int i = 0; i < edit.mask.length; i++) {
                if (edit.mask[i] && !layer.bits[i]) {
                    layer.bits[i] = true;
                    changed = true;
                }
            }
            return changed;
        }
    }

    private record LayerKey(short value, int gridSize) {
    }

    private static final class LayerMask {
        final short value;
        final int gridSize;
        final boolean[] bits;

        LayerMask(short value, int gridSize, boolean[] bits) {
            this.value = value;
            this.gridSize = gridSize;
            this.bits = bits;
        }
    }

    /**
     * For example, block x 35 lies in section x 2 and block x -1 in section x -1.
     */
    private static long sectionPosFromBlock(long blockPos) {
        int x = BlockPos.getX(blockPos);
        int y = BlockPos.getY(blockPos);
        int z = BlockPos.getZ(blockPos);
        return SectionPos.asLong(
                SectionPos.blockToSectionCoord(x),
                SectionPos.blockToSectionCoord(y),
                SectionPos.blockToSectionCoord(z)
        );
    }
}
