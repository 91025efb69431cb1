// Stand-in for Sable: only what Soft Imprints uses.
package dev.ryanhcode.sable.companion.math;

/** Integer box, bounds inclusive. */
public interface BoundingBox3ic {
    int minX();

    int minY();

    int minZ();

    int maxX();

    int maxY();

    int maxZ();

    default BoundingBox3i move(int dx, int dy, int dz, BoundingBox3i dest) {
        return dest.set(minX() + dx, minY() + dy, minZ() + dz, maxX() + dx, maxY() + dy, maxZ() + dz);
    }

    /** The smallest box holding this one and other. */
    default BoundingBox3i expandTo(BoundingBox3ic other, BoundingBox3i dest) {
        return dest.set(Math.min(minX(), other.minX()), Math.min(minY(), other.minY()), Math.min(minZ(), other.minZ()),
                Math.max(maxX(), other.maxX()), Math.max(maxY(), other.maxY()), Math.max(maxZ(), other.maxZ()));
    }
}
