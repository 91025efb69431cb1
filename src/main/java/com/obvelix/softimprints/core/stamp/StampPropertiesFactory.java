package com.obvelix.softimprints.core.stamp;

/**
 * Makes the {@link StampProperties} that a shape contributor sends with each shape.
 */
public final class StampPropertiesFactory {
    private StampPropertiesFactory() {
    }

    public static StampProperties create(double offsetX, double offsetZ, double rotationDeg) {
        return new StampProperties(offsetX, offsetZ, rotationDeg);
    }
}
