package com.obvelix.softimprints.core.contact.bounds;

/**
 * Axis-aligned XZ rectangle used as a contact stamp shape.
 */
public record ContactBounds(double minX, double minZ, double maxX, double maxZ) {
    /**
     * Overlap with positive area; rectangles that only share an edge do not intersect.
     */
    public boolean intersects(double rMinX, double rMinZ, double rMaxX, double rMaxZ) {
        return rMaxX > minX && rMinX < maxX && rMaxZ > minZ && rMinZ < maxZ;
    }
}
