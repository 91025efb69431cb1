package com.obvelix.softimprints.client.interaction.snapshot;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.geom.ModelPart;

import org.joml.Matrix4f;
import org.joml.Vector3f;

/**
 * World-space oriented box of one posed model cube: a centre, three unit axes and the half-extent
 * along each. Equal boxes are equal values, so merged snapshots collapse duplicates.
 */
public record SnapshotOrientedBox(
    double centerX, double centerY, double centerZ,
    double axisXx, double axisXy, double axisXz,
    double axisYx, double axisYy, double axisYz,
    double axisZx, double axisZy, double axisZz,
    double extentX, double extentY, double extentZ
) {
    private static final double EPSILON = 1.0E-9D;

    /**
     * The cube is in 1/16-block units under the pose; the world offset is added after the pose (the
     * camera position, as entity poses are camera-relative). The half-extents are scaled about the
     * centre: their X and Z parts by horizontalScale, their Y part by verticalScale. Returns null
     * for a box that is not finite or has fewer than two non-zero extents.
     */
    public static SnapshotOrientedBox fromCube(
        PoseStack.Pose pose,
        ModelPart.Cube cube,
        double horizontalScale,
        double verticalScale,
        double worldOffsetX,
        double worldOffsetY,
        double worldOffsetZ
    ) {
        Matrix4f matrix = pose.pose();
        Vector3f center = matrix.transformPosition(
            (cube.minX + cube.maxX) / 32.0F, (cube.minY + cube.maxY) / 32.0F, (cube.minZ + cube.maxZ) / 32.0F, new Vector3f());
        double[][] half = {
            scaled(matrix.transformDirection((cube.maxX - cube.minX) / 32.0F, 0.0F, 0.0F, new Vector3f()), horizontalScale, verticalScale),
            scaled(matrix.transformDirection(0.0F, (cube.maxY - cube.minY) / 32.0F, 0.0F, new Vector3f()), horizontalScale, verticalScale),
            scaled(matrix.transformDirection(0.0F, 0.0F, (cube.maxZ - cube.minZ) / 32.0F, new Vector3f()), horizontalScale, verticalScale)
        };
        double[] extents = new double[3];
        int flat = -1;
        int flatCount = 0;
        for (int i = 0; i < 3; i++) {
            extents[i] = Math.sqrt(half[i][0] * half[i][0] + half[i][1] * half[i][1] + half[i][2] * half[i][2]);
            if (!Double.isFinite(extents[i])) {
                return null;
            }
            if (extents[i] < EPSILON) {
                flat = i;
                flatCount++;
            } else {
                for (int k = 0; k < 3; k++) {
                    half[i][k] /= extents[i];
                }
            }
        }
        if (flatCount > 1 || !Float.isFinite(center.x) || !Float.isFinite(center.y) || !Float.isFinite(center.z)) {
            return null;
        }
        if (flat >= 0) {
            // A zero-thickness cube keeps a unit axis normal to its face.
            double[] a = half[(flat + 1) % 3];
            double[] b = half[(flat + 2) % 3];
            double[] n = {a[1] * b[2] - a[2] * b[1], a[2] * b[0] - a[0] * b[2], a[0] * b[1] - a[1] * b[0]};
            double length = Math.sqrt(n[0] * n[0] + n[1] * n[1] + n[2] * n[2]);
            if (length < EPSILON) {
                return null;
            }
            half[flat] = new double[] {n[0] / length, n[1] / length, n[2] / length};
            extents[flat] = 0.0D;
        }
        return new SnapshotOrientedBox(
            center.x + worldOffsetX, center.y + worldOffsetY, center.z + worldOffsetZ,
            half[0][0], half[0][1], half[0][2],
            half[1][0], half[1][1], half[1][2],
            half[2][0], half[2][1], half[2][2],
            extents[0], extents[1], extents[2]);
    }

    private static double[] scaled(Vector3f v, double horizontalScale, double verticalScale) {
        return new double[] {v.x * horizontalScale, v.y * verticalScale, v.z * horizontalScale};
    }

    private double reach(double ax, double ay, double az) {
        // Half-length of the box projected on a world axis or any other direction.
        return Math.abs(ax * axisXx + ay * axisXy + az * axisXz) * extentX
            + Math.abs(ax * axisYx + ay * axisYy + az * axisYz) * extentY
            + Math.abs(ax * axisZx + ay * axisZy + az * axisZz) * extentZ;
    }

    public double minX() {
        return centerX - reach(1.0D, 0.0D, 0.0D);
    }

    public double maxX() {
        return centerX + reach(1.0D, 0.0D, 0.0D);
    }

    public double minY() {
        return centerY - reach(0.0D, 1.0D, 0.0D);
    }

    public double maxY() {
        return centerY + reach(0.0D, 1.0D, 0.0D);
    }

    public double minZ() {
        return centerZ - reach(0.0D, 0.0D, 1.0D);
    }

    public double maxZ() {
        return centerZ + reach(0.0D, 0.0D, 1.0D);
    }

    /**
     * Separating-axis test against a world-aligned box: the three world axes, the box's three face
     * normals and the nine cross products of world and box axes. Touching counts as overlapping.
     */
    public boolean intersectsAabb(double minX, double minY, double minZ, double maxX, double maxY, double maxZ) {
        double[] half = {(maxX - minX) * 0.5D, (maxY - minY) * 0.5D, (maxZ - minZ) * 0.5D};
        double[] d = {centerX - (minX + maxX) * 0.5D, centerY - (minY + maxY) * 0.5D, centerZ - (minZ + maxZ) * 0.5D};
        double[][] boxAxes = {{axisXx, axisXy, axisXz}, {axisYx, axisYy, axisYz}, {axisZx, axisZy, axisZz}};
        double[][] worldAxes = {{1.0D, 0.0D, 0.0D}, {0.0D, 1.0D, 0.0D}, {0.0D, 0.0D, 1.0D}};
        for (double[] axis : worldAxes) {
            if (separates(axis, half, d)) {
                return false;
            }
        }
        for (int i = 0; i < 3; i++) {
            // Face normals: the box axes themselves, unless horizontal scaling has skewed a tilted box.
            double[] a = boxAxes[(i + 1) % 3];
            double[] b = boxAxes[(i + 2) % 3];
            if (separates(new double[] {a[1] * b[2] - a[2] * b[1], a[2] * b[0] - a[0] * b[2], a[0] * b[1] - a[1] * b[0]}, half, d)) {
                return false;
            }
        }
        for (double[] w : worldAxes) {
            for (double[] b : boxAxes) {
                double[] axis = {w[1] * b[2] - w[2] * b[1], w[2] * b[0] - w[0] * b[2], w[0] * b[1] - w[1] * b[0]};
                if (axis[0] * axis[0] + axis[1] * axis[1] + axis[2] * axis[2] > EPSILON && separates(axis, half, d)) {
                    return false;
                }
            }
        }
        return true;
    }

    private boolean separates(double[] axis, double[] aabbHalf, double[] d) {
        double aabbReach = Math.abs(axis[0]) * aabbHalf[0] + Math.abs(axis[1]) * aabbHalf[1] + Math.abs(axis[2]) * aabbHalf[2];
        double distance = Math.abs(axis[0] * d[0] + axis[1] * d[1] + axis[2] * d[2]);
        return distance > aabbReach + reach(axis[0], axis[1], axis[2]) + EPSILON;
    }
}
