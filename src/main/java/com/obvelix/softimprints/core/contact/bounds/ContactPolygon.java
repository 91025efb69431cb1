package com.obvelix.softimprints.core.contact.bounds;

/**
 * Closed 2D polygon used as a contact stamp shape. Vertices are stored as two
 * parallel XZ arrays and the polygon is implicitly closed (edge from
 * last vertex back to the first). A minimum of three vertices is required.
 */
public final class ContactPolygon {
    private final double[] xs;
    private final double[] zs;
    private final double minX;
    private final double minZ;
    private final double maxX;
    private final double maxZ;

    public ContactPolygon(double[] xs, double[] zs) {
        this.xs = xs;
        this.zs = zs;
        // Empty arrays leave the bounds infinite; zs must be at least as long as xs.
        double minX = Double.POSITIVE_INFINITY;
        double minZ = Double.POSITIVE_INFINITY;
        double maxX = Double.NEGATIVE_INFINITY;
        double maxZ = Double.NEGATIVE_INFINITY;
        for (int i = 0; i < xs.length; i++) {
            minX = Math.min(minX, xs[i]);
            maxX = Math.max(maxX, xs[i]);
            minZ = Math.min(minZ, zs[i]);
            maxZ = Math.max(maxZ, zs[i]);
        }
        this.minX = minX;
        this.minZ = minZ;
        this.maxX = maxX;
        this.maxZ = maxZ;
    }

    public double minX() { return minX; }
    public double minZ() { return minZ; }
    public double maxX() { return maxX; }
    public double maxZ() { return maxZ; }

    /**
     * Rejects fewer than three vertices and shapes with zero extent along X or Z.
     */
    public boolean isValid() {
        return xs.length >= 3 && maxX > minX && maxZ > minZ;
    }

    // Inside when the point lies on the same side of every edge (convex test).
    public boolean containsPoint(double px, double pz) {
        int n = xs.length;
        boolean hasNeg = false;
        boolean hasPos = false;
        for (int i = 0; i < n; i++) {
            int j = (i + 1) % n;
            // The sign shows which side of edge i to j the point lies on. Zero means on the edge
            // line and counts as inside, so either winding order works.
            double cross = (xs[j] - xs[i]) * (pz - zs[i]) - (zs[j] - zs[i]) * (px - xs[i]);
            if (cross < 0.0) {
                hasNeg = true;
            } else if (cross > 0.0) {
                hasPos = true;
            }
            // A point on both sides of different edges is outside, so stop early.
            if (hasNeg && hasPos) return false;
        }
        return true;
    }

    /**
     * Overlap with an XZ rectangle, with positive area (convex test: no separating axis among the
     * rectangle's two axes and the polygon's edge normals).
     */
    public boolean intersects(double rMinX, double rMinZ, double rMaxX, double rMaxZ) {
        if (rMaxX <= minX || rMinX >= maxX || rMaxZ <= minZ || rMinZ >= maxZ) return false;
        double cx = (rMinX + rMaxX) * 0.5;
        double cz = (rMinZ + rMaxZ) * 0.5;
        int n = xs.length;
        for (int i = 0; i < n; i++) {
            int j = (i + 1) % n;
            double ax = zs[j] - zs[i];
            double az = xs[i] - xs[j];
            // A repeated vertex gives no axis.
            if (ax == 0.0 && az == 0.0) continue;
            double lo = Double.POSITIVE_INFINITY;
            double hi = Double.NEGATIVE_INFINITY;
            for (int k = 0; k < n; k++) {
                double p = ax * xs[k] + az * zs[k];
                lo = Math.min(lo, p);
                hi = Math.max(hi, p);
            }
            double c = ax * cx + az * cz;
            double r = Math.abs(ax) * (rMaxX - cx) + Math.abs(az) * (rMaxZ - cz);
            if (c + r <= lo || c - r >= hi) return false;
        }
        return true;
    }
}
