/*
 * Turns moving sub-levels into ground imprint shapes on the client. contribute walks every live
 * sub-level, skips any whose pose barely changed since its last recorded pose, and asks
 * SableHullScanner for its hull columns. emitForSubLevel then finds solid ground below each column
 * and collects footprints into one composite shape per ground height. A footprint is a wheel
 * polygon, convex hulls of the block's boxes, or a unit square, depending on the wheel compat and
 * the shape-mode setting. Each composite is emitted to the sink with the sub-level's yaw and a
 * seed built from its id and that height.
 */
package com.obvelix.softimprints.compat.sable;

import com.obvelix.softimprints.api.plugin.ImprintShapeContributor;
import com.obvelix.softimprints.api.plugin.ShapeSink;
import com.obvelix.softimprints.config.SIConfig;
import com.obvelix.softimprints.config.SableContactShapeMode;
import com.obvelix.softimprints.core.contact.ContactResult;
import com.obvelix.softimprints.core.contact.bounds.CompositeContactShape;
import com.obvelix.softimprints.core.contact.bounds.ContactBounds;
import com.obvelix.softimprints.core.contact.bounds.ContactPolygon;
import com.obvelix.softimprints.core.stamp.StampProperties;
import com.obvelix.softimprints.core.stamp.StampPropertiesFactory;

import dev.ryanhcode.sable.api.sublevel.ClientSubLevelContainer;
import dev.ryanhcode.sable.api.sublevel.SubLevelContainer;
import dev.ryanhcode.sable.companion.math.BoundingBox3dc;
import dev.ryanhcode.sable.companion.math.Pose3d;
import dev.ryanhcode.sable.companion.math.Pose3dc;
import dev.ryanhcode.sable.sublevel.SubLevel;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.Mth;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.joml.Quaterniond;

public final class SableShapeContributor implements ImprintShapeContributor {

    /**
     * How far below a column's world Y the ground search reaches; see findGroundBelow for how this
     * becomes a count of scanned blocks.
     */
    private static final double GROUND_CONTACT_TOLERANCE = 1.25;
    /**
     * Multiplied by the wheel radius to give the half-length of a wheel footprint along its
     * rolling axis.
     */
    private static final double WHEEL_WIDTH = 0.5;
    /**
     * Limit on the summed absolute X, Y and Z shift of the bounding-box centre, in blocks.
     */
    private static final double MOVE_THRESHOLD = 0.25;
    private static final double ROTATE_THRESHOLD_DEG = 3.0;
    private static final double MIN_SPEED = 0.001;

    /**
     * Static, so it lives across calls and instances: per sub-level id, the centre X, Y, Z and yaw
     * in degrees, in that order, as of the last emitted pose.
     */
    private static final Map<UUID, double[]> LAST_POSE = new HashMap<>();

    @Override
    public void contribute(ClientLevel level, ShapeSink sink) {
        if (!SableCompat.isLoaded() || !SIConfig.Sable.ENABLE_SABLE_IMPRINTS.get()) {
            return;
        }

        ClientSubLevelContainer container = SubLevelContainer.getContainer(level);
        if (container == null) return;

        long gameTime = level.getGameTime();
        // Collects ids of live sub-levels, including those skipped as unmoved, so their cached
        // state survives the pruning below.
        Set<UUID> seen = new HashSet<>();

        for (SubLevel subLevel : container.getAllSubLevels()) {
            if (subLevel.isRemoved()) continue;
            UUID id = subLevel.getUniqueId();
            if (id == null) continue;
            seen.add(id);

            // Sub-levels that have not moved enough emit nothing this call.
            if (!hasMovedEnough(subLevel)) continue;

            List<SableHullScanner.HullColumn> columns = SableHullScanner.hullColumns(level, subLevel, gameTime);
            if (columns.isEmpty()) continue;

            emitForSubLevel(level, subLevel, columns, sink);
        }

        // Removed sub-levels and those without an id never enter seen, so their cached poses are
        // dropped here and the same set goes to the scanner.
        SableHullScanner.retain(seen);
        LAST_POSE.keySet().removeIf(k -> !seen.contains(k));
    }

    // Records the pose and reports whether the sub-level moved or turned past the thresholds since the last record.
    private boolean hasMovedEnough(SubLevel subLevel) {
        UUID id = subLevel.getUniqueId();
        BoundingBox3dc bb = subLevel.boundingBox();
        double cx = (bb.minX() + bb.maxX()) * 0.5;
        double cy = (bb.minY() + bb.maxY()) * 0.5;
        double cz = (bb.minZ() + bb.maxZ()) * 0.5;
        double yaw = SableShapeContributor.poseYawDegrees(subLevel);

        double[] last = LAST_POSE.get(id);
        if (last == null) {
            LAST_POSE.put(id, new double[]{cx, cy, cz, yaw});
            return true;
        }

        // Manhattan distance of the bounding-box centre, not Euclidean.
        double dist = Math.abs(cx - last[0]) + Math.abs(cy - last[1]) + Math.abs(cz - last[2]);
        // Wrapping keeps a turn across the seam small: 179 to -179 gives -358, which wraps to 2
        // degrees.
        double dYaw = Math.abs(Mth.wrapDegrees(yaw - last[3]));
        // The baseline is not updated on this path, so slow drift adds up. Moving 0.1 on X and 0.1
        // on Z with a 2 degree turn returns false, and a further 0.1 later crosses 0.25.
        if (dist < MOVE_THRESHOLD && dYaw < ROTATE_THRESHOLD_DEG) {
            return false;
        }

        LAST_POSE.put(id, new double[]{cx, cy, cz, yaw});
        return true;
    }

    private void emitForSubLevel(
        ClientLevel level,
        SubLevel subLevel,
        List<SableHullScanner.HullColumn> columns,
        ShapeSink sink
    ) {
        // Keyed by the Y of the ground block, so columns over ground at different heights become
        // separate stamps.
        Map<Integer, CompositeContactShape.Builder> byGroundY = new HashMap<>();
        Pose3d pose3d = subLevel.logicalPose();
        boolean wheelsPossible = OffroadWheelCompat.isLoaded();
        boolean hullSilhouette = SIConfig.Sable.SABLE_SHAPE_MODE.get() == SableContactShapeMode.HULL_SHAPE;
        // Reused by every ground search in this loop to avoid allocating a position per scanned
        // block.
        BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();

        for (SableHullScanner.HullColumn column : columns) {
            BlockPos localPos = column.localPos();

            // A resolved wheel replaces the hull footprint for its column, even when no ground
            // lies under it.
            if (wheelsPossible && tryEmitWheel(byGroundY, pose3d, level, localPos)) {
                continue;
            }

            Vec3 world = column.world();

            BlockPos groundPos = findGroundBelow(level, world, cursor);
            if (groundPos == null) continue;

            CompositeContactShape.Builder builder = byGroundY.computeIfAbsent(
                groundPos.getY(), k -> new CompositeContactShape.Builder());
            if (hullSilhouette) {
                addHullShape(builder, pose3d, level, localPos, world);
            } else {
                // Bounds mode: a 1 by 1 square centred on the column's world X and Z, ignoring the
                // block's shape and the sub-level's rotation.
                builder.add(new ContactBounds(world.x - 0.5, world.z - 0.5, world.x + 0.5, world.z + 0.5));
            }
        }

        if (byGroundY.isEmpty()) return;

        UUID id = subLevel.getUniqueId();
        // With no id every sub-level shares base key 0.
        int baseKey = id == null ? 0 : id.hashCode();
        double rotationDeg = poseYawDegrees(subLevel);

        for (Map.Entry<Integer, CompositeContactShape.Builder> entry : byGroundY.entrySet()) {
            int groundY = entry.getKey();
            CompositeContactShape.Builder builder = entry.getValue();
            if (builder.isEmpty()) continue;

            // Stamps sit at the top face of the ground block, one above its Y.
            double y = groundY + 1.0;
            CompositeContactShape shape = builder.build(y);
            StampProperties props = StampPropertiesFactory.create(0.0, 0.0, rotationDeg);
            // Gives each ground height of a sub-level its own seed. For example, base key 0 and
            // ground Y 64 gives 31*0+64 = 64, and 64>>>16 is 0, so the seed is 64.
            int seedKey = mix(baseKey, groundY);
            sink.emit(shape, props, seedKey, ContactResult.StampStrategy.EXACT);
        }
    }

    private boolean tryEmitWheel(
        Map<Integer, CompositeContactShape.Builder> byGroundY,
        Pose3dc pose,
        ClientLevel level,
        BlockPos localPos
    ) {
        BlockEntity be = level.getBlockEntity(localPos);
        if (be == null) return false;
        BlockState state = level.getBlockState(localPos);

        OffroadWheelCompat.WheelContact wc =
            OffroadWheelCompat.resolve(be, state, localPos, 1.0f);
        if (wc == null) return false;

        Direction facing = wc.facing();
        // A wheel facing along Z rolls along X, so the long side of its footprint runs along X.
        boolean rollAlongX = facing.getAxis() == Direction.Axis.Z;
        // Radius 1.0 gives half 0.5, so a Z-facing wheel covers 1.0 along X by 0.5 along Z. The
        // 0.25 floor keeps small wheels from shrinking below a half-block square.
        double half = Math.max(0.25, wc.radius() * WHEEL_WIDTH);
        double halfLong = rollAlongX ? half : 0.25;
        double halfWide = rollAlongX ? 0.25 : half;
        double cy = wc.localY();

        double[] cxs = new double[4];
        double[] czs = new double[4];
        double[][] corners = {
            {wc.localX() - halfLong, wc.localZ() - halfWide},
            {wc.localX() + halfLong, wc.localZ() - halfWide},
            {wc.localX() + halfLong, wc.localZ() + halfWide},
            {wc.localX() - halfLong, wc.localZ() + halfWide}
        };

        // Only X and Z of each transformed corner are kept; the hull is built in the ground plane.
        for (int i = 0; i < 4; i++) {
            Vec3 w = pose.transformPosition(new Vec3(corners[i][0], cy, corners[i][1]));
            cxs[i] = w.x;
            czs[i] = w.z;
        }

        Vec3 centerWorld = pose.transformPosition(new Vec3(wc.localX(), cy, wc.localZ()));
        BlockPos groundPos = findGroundBelow(level, centerWorld, new BlockPos.MutableBlockPos());
        // Returning true even here keeps the caller from falling back to a hull footprint for this
        // column.
        if (groundPos == null) return true;

        ContactPolygon poly = convexHull(cxs, czs);
        if (poly != null && poly.isValid()) {
            byGroundY.computeIfAbsent(groundPos.getY(), k -> new CompositeContactShape.Builder())
                .addPolygon(poly);
        }
        return true;
    }

    private void addHullShape(
        CompositeContactShape.Builder builder,
        Pose3dc pose,
        ClientLevel level,
        BlockPos localPos,
        Vec3 world
    ) {
        BlockState state = level.getBlockState(localPos);
        // Air counts as having no shape and takes the unit-square fallback below.
        VoxelShape shape = state.isAir() ? null : state.getShape(level, localPos);

        if (shape == null || shape.isEmpty()) {
            builder.add(new ContactBounds(world.x - 0.5, world.z - 0.5, world.x + 0.5, world.z + 0.5));
            return;
        }

        // Each box of a multi-box shape gets its own hull, so an L-shaped block gives two polygons
        // rather than one covering both.
        for (AABB box : shape.toAabbs()) {
            double[] cxs = new double[8];
            double[] czs = new double[8];
            int n = 0;
            for (double lx : new double[]{box.minX, box.maxX}) {
                for (double ly : new double[]{box.minY, box.maxY}) {
                    for (double lz : new double[]{box.minZ, box.maxZ}) {
                        // The box is offset by the block's local position and then posed into
                        // world space, so a tilted block's footprint can be a hexagon rather than
                        // a rectangle.
                        Vec3 w = pose.transformPosition(new Vec3(
                            localPos.getX() + lx,
                            localPos.getY() + ly,
                            localPos.getZ() + lz));
                        cxs[n] = w.x;
                        czs[n] = w.z;
                        n++;
                    }
                }
            }

            ContactPolygon poly = convexHull(cxs, czs);
            if (poly != null && poly.isValid()) {
                builder.addPolygon(poly);
            }
        }
    }

    // Monotone-chain convex hull on the XZ plane; returns null for fewer than three hull points.
    private static ContactPolygon convexHull(double[] xs, double[] zs) {
        int n = xs.length;
        // Boxed indices allow sorting with a comparator that orders by X, then Z, while the
        // coordinate arrays stay unchanged.
        Integer[] idx = new Integer[n];
        for (int i = 0; i < n; i++) idx[i] = i;
        Arrays.sort(idx, (a, b) -> xs[a] != xs[b] ? Double.compare(xs[a], xs[b])
            : Double.compare(zs[a], zs[b]));

        double[] hx = new double[2 * n];
        double[] hz = new double[2 * n];
        int k = 0;
        for (int i = 0; i < n; ++i) {
            int p = idx[i];
            while (k >= 2 && crossHull(hx[k - 2], hz[k - 2], hx[k - 1], hz[k - 1], xs[p], zs[p]) <= 0) k--;
            hx[k] = xs[p];
            hz[k] = zs[p];
            k++;
        }
        // The upper chain may only pop back to the last point of the lower chain, which keeps the
        // lower chain intact.
        int lower = k + 1;
        for (int i = n - 2; i >= 0; --i) {
            int p = idx[i];
            while (k >= lower && crossHull(hx[k - 2], hz[k - 2], hx[k - 1], hz[k - 1], xs[p], zs[p]) <= 0) k--;
            hx[k] = xs[p];
            hz[k] = zs[p];
            k++;
        }
        // The last point added repeats the first sorted point, so it is dropped from the count.
        int m = k - 1;
        if (m < 3) return null;
        double[] px = new double[m];
        double[] pz = new double[m];
        System.arraycopy(hx, 0, px, 0, m);
        System.arraycopy(hz, 0, pz, 0, m);
        return new ContactPolygon(px, pz);
    }

    private static double crossHull(double ox, double oz, double ax, double az, double bx, double bz) {
        // Positive for a counter-clockwise turn from o through a to b in the X/Z frame, zero when
        // the three points are collinear.
        return (ax - ox) * (bz - oz) - (az - oz) * (bx - ox);
    }

    private BlockPos findGroundBelow(ClientLevel level, Vec3 world, BlockPos.MutableBlockPos cursor) {
        int topY = (int) Math.floor(world.y);
        // At world Y 70.3 the scan checks 70 and 69; at 70.1 the bottom floors to 68, so three
        // blocks are checked.
        int bottomY = (int) Math.floor(world.y - GROUND_CONTACT_TOLERANCE);
        int x = (int) Math.floor(world.x);
        int z = (int) Math.floor(world.z);

        for (int y = topY; y >= bottomY; y--) {
            cursor.set(x, y, z);
            BlockState state = level.getBlockState(cursor);
            // Blocks with no collision shape are passed over like air.
            if (state.isAir() || state.getCollisionShape(level, cursor).isEmpty()) {
                continue;
            }
            // Copied because the cursor is mutable and the caller reuses it.
            return cursor.immutable();
        }

        return null;
    }

    private static double poseYawDegrees(SubLevel subLevel) {
        Quaterniond q = subLevel.logicalPose().orientation();
        // The two atan2 terms are taken from the orientation quaternion; atan2 gives an angle from
        // -180 to 180 degrees.
        double siny = 2.0 * (q.w() * q.y() + q.z() * q.x());
        double cosy = 1.0 - 2.0 * (q.x() * q.x() + q.y() * q.y());
        return Math.toDegrees(Math.atan2(siny, cosy));
    }

    private static int mix(int a, int b) {
        int h = 31 * a + b;
        // Folds the high 16 bits into the low ones so that different ground heights change more
        // than the lowest bits.
        h ^= (h >>> 16);
        return h;
    }
}
