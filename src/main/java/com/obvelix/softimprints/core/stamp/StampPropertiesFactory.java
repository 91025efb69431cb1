package com.obvelix.softimprints.core.stamp;

public final class StampPropertiesFactory {
    private StampPropertiesFactory() {
    }

    public static StampProperties create(double offsetX, double offsetZ, double rotationDeg) {
        return new StampProperties(offsetX, offsetZ, rotationDeg);
    }
}
