/*
 * Two contact-shape modes, each holding a fixed lowercase string id returned by id().
 */
package com.obvelix.softimprints.config;

public enum SableContactShapeMode {
    HULL_SHAPE("hull_shape"),
    BLOCK_CELL("block_cell");

    private final String id;

    SableContactShapeMode(String id) {
        this.id = id;
    }

    public String id() {
        return id;
    }
}
