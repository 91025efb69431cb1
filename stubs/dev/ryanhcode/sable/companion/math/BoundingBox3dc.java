// Stand-in for Sable: only what Soft Imprints uses.
package dev.ryanhcode.sable.companion.math;

public interface BoundingBox3dc {
    double minX();

    double minY();

    double minZ();

    double maxX();

    double maxY();

    double maxZ();

    default BoundingBox3d move(double dx, double dy, double dz, BoundingBox3d dest) {
        return dest.set(minX() + dx, minY() + dy, minZ() + dz, maxX() + dx, maxY() + dy, maxZ() + dz);
    }

    /** The smallest box holding this one and other. */
    default BoundingBox3d expandTo(BoundingBox3dc other, BoundingBox3d dest) {
        return dest.set(Math.min(minX(), other.minX()), Math.min(minY(), other.minY()), Math.min(minZ(), other.minZ()),
                Math.max(maxX(), other.maxX()), Math.max(maxY(), other.maxY()), Math.max(maxZ(), other.maxZ()));
    }
}
