/*
 * Caches, per sub-level, the plot-local positions of every solid block in the sub-level's loaded
 * chunks, then reduces them to one world-space column each, keeping the lowest block. hullColumns
 * drives the flow. It looks up or creates the sub-level's HullState and lets checkSignature
 * compare a cheap hash of the loaded chunks every 40 ticks. It rescans the whole loaded-bounds
 * volume when the cache is empty, 20 ticks have passed, or the hash changed. The per-sub-level
 * states live in a static map that invalidate resets and retain prunes to the ids the caller still
 * sees.
 */
package com.obvelix.softimprints.compat.sable;

import dev.ryanhcode.sable.companion.math.BoundingBox3i;
import dev.ryanhcode.sable.companion.math.BoundingBox3ic;
import dev.ryanhcode.sable.companion.math.Pose3dc;
import dev.ryanhcode.sable.sublevel.SubLevel;
import dev.ryanhcode.sable.sublevel.plot.PlotChunkHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

public final class SableHullScanner {
    /**
     * Ticks between forced rescans and between signature checks; a changed signature can trigger a
     * rescan before the interval ends.
     */
    private static final int SCAN_INTERVAL = 20;
    private static final int SIGNATURE_INTERVAL = 40;
    private static final Map<UUID, HullState> STATES = new HashMap<>();

    private SableHullScanner() {
    }

    record HullColumn(BlockPos localPos, Vec3 world) {
    }

    /**
     * Returns an empty list for a sub-level without an id or without solid blocks. An empty cached
     * list forces a rescan on every call, since emptiness is itself a rescan trigger. Example from
     * a fresh state at gameTime 100: the signature is checked because its next time is 0, the scan
     * runs, nextScanTime becomes 120 and the next signature check 140.
     */
    static List<HullColumn> hullColumns(Level level, SubLevel subLevel, long gameTime) {
        UUID id = subLevel.getUniqueId();
        if (id == null) {
            return List.of();
        }

        HullState state = STATES.computeIfAbsent(id, k -> new HullState());
        // Called before the rescan test so the stored signature and its next check time advance on
        // every due tick, even when a rescan would happen anyway.
        boolean signatureChanged = checkSignature(subLevel, state, gameTime);
        if (state.localHullBlocks.isEmpty() || gameTime >= state.nextScanTime || signatureChanged) {
            state.localHullBlocks = scanAllHullBlocks(level, subLevel);
            state.nextScanTime = gameTime + SCAN_INTERVAL;
        }
        if (state.localHullBlocks.isEmpty()) {
            return List.of();
        }

        // Keep only the lowest hull block for each world-space column
        Pose3dc pose = subLevel.logicalPose();
        Map<Long, HullColumn> lowestByWorldColumn = new HashMap<>();
        for (BlockPos local : state.localHullBlocks) {
            // Block centres are transformed by the logical pose, so a rotated hull maps its local
            // blocks onto world columns; flooring x and z picks the world block column each centre
            // falls in.
            Vec3 world = pose.transformPosition(Vec3.atCenterOf(local));
            long key = columnKey((int) Math.floor(world.x), (int) Math.floor(world.z));
            HullColumn existing = lowestByWorldColumn.get(key);
            if (existing == null || world.y < existing.world().y) {
                lowestByWorldColumn.put(key, new HullColumn(local, world));
            }
        }
        // Order follows HashMap iteration and carries no meaning.
        return new ArrayList<>(lowestByWorldColumn.values());
    }

    /**
     * Resets the state rather than removing it; the empty block list forces a rescan on the next
     * hullColumns call, and the zero check time forces a fresh signature.
     */
    public static void invalidate(UUID id) {
        if (id == null) {
            return;
        }
        HullState state = STATES.get(id);
        if (state != null) {
            state.clear();
        }
    }

    /**
     * Drops the state of every sub-level id missing from the caller's set.
     */
    static void retain(Set<UUID> seen) {
        STATES.keySet().removeIf(id -> !seen.contains(id));
    }

    /**
     * Visits every position inside the union of loaded chunk bounds, inclusive at both ends, so
     * cost grows with that box's volume, including empty space between chunks. The mutable
     * position serves only the query, and each hit is stored as a new immutable BlockPos.
     */
    private static List<BlockPos> scanAllHullBlocks(Level level, SubLevel subLevel) {
        BoundingBox3ic bounds = computeLoadedPlotBounds(subLevel);
        if (bounds == null) {
            return List.of();
        }
        List<BlockPos> hull = new ArrayList<>();
        BlockPos.MutableBlockPos mutable = new BlockPos.MutableBlockPos();
        for (int x = bounds.minX(); x <= bounds.maxX(); x++) {
            for (int z = bounds.minZ(); z <= bounds.maxZ(); z++) {
                for (int y = bounds.minY(); y <= bounds.maxY(); y++) {
                    mutable.set(x, y, z);
                    if (isSolidHullBlock(level, mutable)) {
                        hull.add(new BlockPos(x, y, z));
                    }
                }
            }
        }
        return hull;
    }

    /**
     * Counts a block only when it is not air and has a non-empty collision shape, so blocks
     * without collision stay out of the hull.
     */
    private static boolean isSolidHullBlock(Level level, BlockPos pos) {
        BlockState state = level.getBlockState(pos);
        return !state.isAir() && !state.getCollisionShape(level, pos).isEmpty();
    }

    /**
     * Returns true only when a check is due and the hash differs from the stored one; the stored
     * value starts at Long.MIN_VALUE, so the first check reports a change unless the hash equals
     * that value.
     */
    private static boolean checkSignature(SubLevel subLevel, HullState state, long gameTime) {
        if (gameTime < state.nextSignatureCheckTime) {
            return false;
        }
        state.nextSignatureCheckTime = gameTime + SIGNATURE_INTERVAL;
        long signature = computeSignature(subLevel);
        if (state.signature == signature) {
            return false;
        }
        state.signature = signature;
        return true;
    }

    // Hash of loaded chunk positions and their bounds, used to detect hull changes cheaply
    private static long computeSignature(SubLevel subLevel) {
        long signature = 1125899906842597L;
        // The result depends on the iteration order of the loaded chunks as well as their content.
        for (PlotChunkHolder chunk : subLevel.getPlot().getLoadedChunks()) {
            ChunkPos chunkPos = chunk.getPos();
            signature = signature * 31L + chunkPos.x;
            signature = signature * 31L + chunkPos.z;

            BoundingBox3ic bb = chunk.getBoundingBox();
            if (bb == null) {
                // A chunk without bounds still shifts the hash, so a chunk gaining or losing its
                // box changes the signature.
                signature = signature * 31L - 1L;
                continue;
            }
            signature = signature * 31L + bb.minX();
            signature = signature * 31L + bb.minY();
            signature = signature * 31L + bb.minZ();
            signature = signature * 31L + bb.maxX();
            signature = signature * 31L + bb.maxY();
            signature = signature * 31L + bb.maxZ();
        }
        return signature;
    }

    private static BoundingBox3ic computeLoadedPlotBounds(SubLevel subLevel) {
        BoundingBox3i bounds = null;
        BoundingBox3i scratch = new BoundingBox3i();
        for (PlotChunkHolder chunk : subLevel.getPlot().getLoadedChunks()) {
            BoundingBox3ic chunkLocal = chunk.getBoundingBox();
            if (chunkLocal == null) {
                continue;
            }
            ChunkPos chunkPos = chunk.getPos();
            // Chunk boxes are in chunk-local x and z; shifting them by the chunk's minimum block x
            // and z, with y unchanged, puts them in plot coordinates. Example: a box from x 2 to 5
            // in chunk x 1 becomes x 18 to 21.
            chunkLocal.move(chunkPos.getMinBlockX(), 0, chunkPos.getMinBlockZ(), scratch);
            if (bounds == null) {
                // Copied because scratch is overwritten by the next chunk's move.
                bounds = new BoundingBox3i(scratch);
            } else {
                bounds.expandTo(scratch, bounds);
            }
        }
        // Null when no loaded chunk has bounds, which scanAllHullBlocks treats as an empty hull.
        return bounds;
    }

    private static long columnKey(int x, int z) {
        // x fills the high 32 bits and z the low 32; masking z stops a negative z from
        // sign-extending over x. Example: x 1, z -1 gives 0x00000001FFFFFFFF.
        return ((long) x << 32) ^ ((long) z & 0xFFFFFFFFL);
    }

    /**
     * Cache for one sub-level; the zeroed times and empty list make the first hullColumns call
     * check the signature and scan.
     */
    private static final class HullState {
        List<BlockPos> localHullBlocks = List.of();
        long nextScanTime = 0L;
        long nextSignatureCheckTime = 0L;
        long signature = Long.MIN_VALUE;

        void clear() {
            localHullBlocks = List.of();
            nextScanTime = 0L;
            nextSignatureCheckTime = 0L;
            signature = Long.MIN_VALUE;
        }
    }
}
