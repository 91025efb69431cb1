/*
 * Keeps active stamps in creation order, plus an index from block position to the stamps that
 * touch it. These are used to regenerate an ImprintCache when stamps expire, when the cache holds
 * too many blocks, or on a full rebuild. Removing a stamp marks its blocks dirty. rebuildBlocks
 * then clears their masks, replays the remaining stamps that overlap them, and recomposes only
 * those blocks.
 */
package com.obvelix.softimprints.client.cache;

import com.obvelix.softimprints.client.interaction.ImprintGenerationConfig;
import com.obvelix.softimprints.client.interaction.shared.ImprintStamp;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.world.level.Level;

public final class StampRegistry {
    /**
     * Records are appended at the tail, so the oldest sits at the head.
     */
    private final Deque<StampRecord> stamps = new ArrayDeque<>();
    /**
     * Kept in step with stamps by indexRecord and deindexRecord.
     */
    private final Map<Long, Set<StampRecord>> stampsByBlock = new HashMap<>();

    public void registerStamp(long currentTick, ImprintStamp stamp, Set<Long> affectedBlocks) {
        // A stamp that touched no block is not kept.
        if (affectedBlocks.isEmpty()) {
            return;
        }
        StampRecord record = new StampRecord(currentTick, stamp, affectedBlocks);
        stamps.addLast(record);
        indexRecord(record);
    }

    public void rebuildAll(Level level, ImprintCache cache, ImprintGenerationConfig generationConfig) {
        // The whole cache and index are cleared, then every stamp is replayed in order and all
        // edits are applied in one pass.
        cache.clearAll();
        stampsByBlock.clear();

        if (stamps.isEmpty()) {
            return;
        }

        Deque<StampRecord> rebuilt = new ArrayDeque<>(stamps.size());
        for (StampRecord record : stamps) {
            Set<Long> affectedBlocks = new HashSet<>();
            record.stamp().collect(
                    level,
                    generationConfig,
                    (blockPos, value, gridSize, mask) -> {
                        cache.queueMask(blockPos, value, gridSize, mask);
                        affectedBlocks.add(blockPos);
                    }
            );
            // Stamps that now touch no block are dropped; the rest keep their creation tick with
            // the newly collected block set.
            if (!affectedBlocks.isEmpty()) {
                rebuilt.addLast(record.withAffectedBlocks(affectedBlocks));
            }
        }

        cache.applyPendingEdits();
        stamps.clear();
        for (StampRecord record : rebuilt) {
            stamps.addLast(record);
            indexRecord(record);
        }
    }

    public void tickDecay(long currentTick, int lifetime, Level level, ImprintCache cache, ImprintGenerationConfig generationConfig) {
        if (stamps.isEmpty() || lifetime <= 0) {
            return;
        }

        Set<Long> dirtyBlocks = new HashSet<>();

        Iterator<StampRecord> it = stamps.iterator();
        while (it.hasNext()) {
            StampRecord record = it.next();
            // The scan from the oldest record stops at the first one still alive.
            if (!record.isExpired(currentTick, lifetime)) {
                break;
            }
            dirtyBlocks.addAll(record.affectedBlocks());
            it.remove();
            deindexRecord(record);
        }

        if (!dirtyBlocks.isEmpty()) {
            rebuildBlocks(dirtyBlocks, level, cache, generationConfig);
        }
    }

    /**
     * Masks are cleared before the replay so removed stamps' contributions disappear. Surviving
     * stamps re-queue only masks that land on dirty blocks, and other blocks keep their current
     * state.
     */
    private void rebuildBlocks(Set<Long> dirtyBlocks, Level level, ImprintCache cache, ImprintGenerationConfig generationConfig) {
        for (long blockPos : dirtyBlocks) {
            cache.clearBlockMask(blockPos);
        }

        for (StampRecord record : overlappingRecords(dirtyBlocks)) {
            record.stamp().collect(
                    level,
                    generationConfig,
                    (blockPos, value, gridSize, mask) -> {
                        if (dirtyBlocks.contains(blockPos)) {
                            cache.queueMask(blockPos, value, gridSize, mask);
                        }
                    }
            );
        }

        cache.applyPendingEditsForBlocks(dirtyBlocks);
    }

    public void evictToBlockLimit(int blockLimit, Level level, ImprintCache cache, ImprintGenerationConfig generationConfig) {
        if (stamps.isEmpty() || blockLimit <= 0) {
            return;
        }

        int previousSnapshotCount = cache.snapshotCount();
        // Limits the outer loop to as many passes as there were stamps at the start, at least 1.
        int remainingPasses = Math.max(1, stamps.size());

        while (!stamps.isEmpty() && cache.snapshotCount() > blockLimit) {
            int estimatedTotal = cache.snapshotCount();
            Set<Long> dirtyBlocks = new HashSet<>();
            Iterator<StampRecord> it = stamps.iterator();

            // Evicts the oldest stamps until the snapshot count minus the distinct blocks they
            // touched reaches the limit. The estimate is optimistic, because a dirty block may
            // keep a snapshot from other stamps. For example, with 10 snapshots, a limit of 8 and
            // an oldest stamp touching 3 blocks, one stamp is evicted and the estimate becomes 7.
            while (it.hasNext() && estimatedTotal > blockLimit) {
                StampRecord record = it.next();
                for (Long block : record.affectedBlocks()) {
                    if (dirtyBlocks.add(block)) {
                        estimatedTotal--;
                    }
                }
                it.remove();
                deindexRecord(record);
            }

            if (dirtyBlocks.isEmpty()) {
                break;
            }

            rebuildBlocks(dirtyBlocks, level, cache, generationConfig);

            int currentSnapshotCount = cache.snapshotCount();
            // Stops when a pass did not lower the snapshot count or no passes remain.
            if (currentSnapshotCount >= previousSnapshotCount || --remainingPasses <= 0) {
                break;
            }
            previousSnapshotCount = currentSnapshotCount;
        }
    }

    public int size() {
        return stamps.size();
    }

    public void clear() {
        stamps.clear();
        stampsByBlock.clear();
    }

    /**
     * The LinkedHashSet removes duplicates, so a stamp touching several dirty blocks is replayed
     * once.
     */
    private Set<StampRecord> overlappingRecords(Set<Long> dirtyBlocks) {
        Set<StampRecord> overlapping = new LinkedHashSet<>();
        for (long dirtyBlock : dirtyBlocks) {
            Set<StampRecord> records = stampsByBlock.get(dirtyBlock);
            if (records != null) {
                overlapping.addAll(records);
            }
        }
        return overlapping;
    }

    private void indexRecord(StampRecord record) {
        for (Long blockPos : record.affectedBlocks()) {
            stampsByBlock.computeIfAbsent(blockPos, ignored -> new LinkedHashSet<>()).add(record);
        }
    }

    private void deindexRecord(StampRecord record) {
        for (Long blockPos : record.affectedBlocks()) {
            Set<StampRecord> records = stampsByBlock.get(blockPos);
            if (records == null) {
                continue;
            }
            records.remove(record);
            // Empty sets are removed so the index holds only blocks with live stamps.
            if (records.isEmpty()) {
                stampsByBlock.remove(blockPos);
            }
        }
    }

}
