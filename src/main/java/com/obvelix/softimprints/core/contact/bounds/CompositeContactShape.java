/*
 * Gathers XZ rectangles and polygons through the Builder, then freezes them together with one
 * height and a box computed around all parts. intersects first rejects rectangles that miss that
 * box, then tests the parts one by one and stops at the first hit. Parts may overlap each other
 * and are never merged.
 */
package com.obvelix.softimprints.core.contact.bounds;

import java.util.ArrayList;
import java.util.List;

/**
 * World-anchored union of XZ rectangles and convex polygons lying at one contact height y.
 */
public final class CompositeContactShape {
    private final List<ContactBounds> boxes;
    private final List<ContactPolygon> polygons;
    private final double y;
    private final ContactBounds bounds;

    private CompositeContactShape(List<ContactBounds> boxes, List<ContactPolygon> polygons, double y) {
        this.boxes = boxes;
        this.polygons = polygons;
        this.y = y;
        // Starting at the infinities lets the first part set each bound. With no parts at all the
        // box stays inverted (min +inf, max -inf), and intersects then returns false for any
        // rectangle.
        double minX = Double.POSITIVE_INFINITY;
        double minZ = Double.POSITIVE_INFINITY;
        double maxX = Double.NEGATIVE_INFINITY;
        double maxZ = Double.NEGATIVE_INFINITY;
        for (ContactBounds box : boxes) {
            minX = Math.min(minX, box.minX());
            minZ = Math.min(minZ, box.minZ());
            maxX = Math.max(maxX, box.maxX());
            maxZ = Math.max(maxZ, box.maxZ());
        }
        for (ContactPolygon polygon : polygons) {
            minX = Math.min(minX, polygon.minX());
            minZ = Math.min(minZ, polygon.minZ());
            maxX = Math.max(maxX, polygon.maxX());
            maxZ = Math.max(maxZ, polygon.maxZ());
        }
        // Example: box (0, 0)–(2, 1) plus a polygon spanning X 1..3 and Z -1..0.5 gives bounds (0,
        // -1, 3, 1).
        this.bounds = new ContactBounds(minX, minZ, maxX, maxZ);
    }

    public double y() {
        return y;
    }

    /**
     * The XZ box around every part.
     */
    public ContactBounds bounds() {
        return bounds;
    }

    // True when any part overlaps the rectangle with positive area.
    public boolean intersects(double minX, double minZ, double maxX, double maxZ) {
        // This is the cheap reject. Since ContactBounds excludes edge-only contact, a rectangle
        // that only touches the outer box's edge also ends here.
        if (!bounds.intersects(minX, minZ, maxX, maxZ)) {
            return false;
        }
        for (ContactBounds box : boxes) {
            if (box.intersects(minX, minZ, maxX, maxZ)) return true;
        }
        for (ContactPolygon polygon : polygons) {
            if (polygon.intersects(minX, minZ, maxX, maxZ)) return true;
        }
        return false;
    }

    public static final class Builder {
        private final List<ContactBounds> boxes = new ArrayList<>();
        private final List<ContactPolygon> polygons = new ArrayList<>();

        public Builder add(ContactBounds box) {
            boxes.add(box);
            return this;
        }

        public Builder addPolygon(ContactPolygon polygon) {
            polygons.add(polygon);
            return this;
        }

        /**
         * True before any add or addPolygon; a shape built at that point has the inverted box.
         */
        public boolean isEmpty() {
            return boxes.isEmpty() && polygons.isEmpty();
        }

        public CompositeContactShape build(double y) {
            // List.copyOf freezes the parts, so adding to the builder afterwards leaves an already
            // built shape unchanged. It also throws on a null part.
            return new CompositeContactShape(List.copyOf(boxes), List.copyOf(polygons), y);
        }
    }
}
