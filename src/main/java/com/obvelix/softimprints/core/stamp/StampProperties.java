package com.obvelix.softimprints.core.stamp;

/**
 * Per-stamp parameters sent with a shape: the offset moves the shape in XZ. The shape is already
 * in world space, so rotationDeg (the source's yaw) only describes it and is not applied again.
 */
public record StampProperties(double offsetX, double offsetZ, double rotationDeg) {
}
