/*
 * Immutable capture of one entity's model as oriented boxes, with the world bounds, frame index
 * and game time. contactPoseSignature hashes only the boxes near the feet into one 64-bit value
 * for comparing contact poses, and merge combines two captures into one covering both bounds, with
 * its box list capped at MAX_MERGED_BOXES.
 */
package com.obvelix.softimprints.client.interaction.snapshot;

import com.obvelix.softimprints.client.interaction.stamp.LivelyBlobShapeSet;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

public record EntityModelSnapshot(
    int entityId,
    long frameIndex,
    long gameTime,
    double minX,
    double maxX,
    double minY,
    double maxY,
    double minZ,
    double maxZ,
    List<SnapshotOrientedBox> boxes
) {
    private static final int MAX_MERGED_BOXES = 512;

    public EntityModelSnapshot {
        // Copies into an unmodifiable list, so later changes to the caller's list or to the
        // ArrayList built by mergeBoxes cannot alter the snapshot.
        boxes = List.copyOf(boxes);
    }

    public boolean isEmpty() {
        return this.boxes.isEmpty();
    }

    public long contactPoseSignature(final double maxHeightAboveFeet) {
        if (this.boxes.isEmpty()) {
            return 0L;
        }

        // The 1.0E-4 floor keeps boxes that start exactly at the feet even when the height limit
        // is zero or negative.
        final double cutoffY = this.minY + Math.max(1.0E-4D, maxHeightAboveFeet);
        final double centerX = (this.minX + this.maxX) * 0.5D;
        final double centerZ = (this.minZ + this.maxZ) * 0.5D;
        long xorSignature = 0L;
        long additiveSignature = 0L;
        int count = 0;
        for (final SnapshotOrientedBox box : this.boxes) {
            if (box.minY() > cutoffY) {
                continue;
            }

            long value = 0x9E3779B97F4A7C15L;
            // Positions are relative to the horizontal centre and the feet, so translating the
            // entity leaves the inputs unchanged; quantising at 1/64 turns 0.1 into round(6.4) =
            // 6, absorbing tiny jitter.
            value = mixQuantized(value, quantize64(box.centerX() - centerX));
            value = mixQuantized(value, quantize64(box.centerZ() - centerZ));
            value = mixQuantized(value, quantize64(box.minY() - this.minY));
            value = mixQuantized(value, quantize64(box.extentX()));
            value = mixQuantized(value, quantize64(box.extentY()));
            value = mixQuantized(value, quantize64(box.extentZ()));
            value = LivelyBlobShapeSet.mix64(value);
            xorSignature ^= value;
            // XOR ignores box order, while rotating by the running count makes the sum
            // order-sensitive; both are folded with the box count below.
            additiveSignature += Long.rotateLeft(value, count & 31);
            count++;
        }

        if (count == 0) {
            return 0L;
        }

        final long signature = xorSignature ^ Long.rotateLeft(additiveSignature, 17) ^ (((long) count) << 32) ^ count;
        return LivelyBlobShapeSet.mix64(signature);
    }

    public static EntityModelSnapshot merge(final EntityModelSnapshot older, final EntityModelSnapshot newer) {
        if (older == null) {
            return newer;
        }
        if (newer == null) {
            return older;
        }

        return new EntityModelSnapshot(
            newer.entityId,
            Math.max(older.frameIndex, newer.frameIndex),
            Math.max(older.gameTime, newer.gameTime),
            Math.min(older.minX, newer.minX),
            Math.max(older.maxX, newer.maxX),
            Math.min(older.minY, newer.minY),
            Math.max(older.maxY, newer.maxY),
            Math.min(older.minZ, newer.minZ),
            Math.max(older.maxZ, newer.maxZ),
            mergeBoxes(older.boxes, newer.boxes)
        );
    }

    private static List<SnapshotOrientedBox> mergeBoxes(
        final List<SnapshotOrientedBox> older,
        final List<SnapshotOrientedBox> newer
    ) {
        // When the newer list alone reaches the cap, its first entries are kept and older boxes
        // are dropped entirely.
        if (newer.size() >= MAX_MERGED_BOXES) {
            return List.copyOf(newer.subList(0, MAX_MERGED_BOXES));
        }

        final LinkedHashSet<SnapshotOrientedBox> merged = new LinkedHashSet<>(
            Math.min(MAX_MERGED_BOXES, older.size() + newer.size())
        );
        // Newer boxes go first so they survive truncation and keep their order, and the set drops
        // older boxes equal to ones already present; with 300 distinct boxes in each list, the
        // result holds all 300 newer and the first 212 older.
        addUpToLimit(merged, newer);
        addUpToLimit(merged, older);
        return new ArrayList<>(merged);
    }

    private static void addUpToLimit(
        final LinkedHashSet<SnapshotOrientedBox> merged,
        final List<SnapshotOrientedBox> boxes
    ) {
        for (final SnapshotOrientedBox box : boxes) {
            // Checking before adding means the set never exceeds the cap.
            if (merged.size() >= MAX_MERGED_BOXES) {
                return;
            }
            merged.add(box);
        }
    }

    private static long mixQuantized(final long seed, final long value) {
        return LivelyBlobShapeSet.mix64(
            seed ^ (value + 0x9E3779B97F4A7C15L + (seed << 6) + (seed >>> 2))
        );
    }

    private static long quantize64(final double value) {
        return Math.round(value * 64.0D);
    }
}
