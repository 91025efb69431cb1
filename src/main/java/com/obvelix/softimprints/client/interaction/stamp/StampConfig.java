/*
 * Holds the settings for one kind of stamp: a positive base scale, a blob shape set, and a list of
 * layers that is never empty.
 */
package com.obvelix.softimprints.client.interaction.stamp;

import com.obvelix.softimprints.client.interaction.LayerSpec;

import java.util.List;

public record StampConfig(
        double baseScale,
        LivelyBlobShapeSet shape,
        List<LayerSpec> layers
) {
    public StampConfig {
        if (baseScale <= 0.0D) {
            throw new IllegalArgumentException("baseScale must be > 0");
        }
        if (shape == null) {
            throw new IllegalArgumentException("shape must not be null");
        }

        // List.copyOf makes an unmodifiable copy, so later changes to the caller's list do not
        // reach here. It throws on a null list or null elements. Emptiness is checked on the copy.
        layers = List.copyOf(layers);
        if (layers.isEmpty()) {
            throw new IllegalArgumentException("layers must not be empty");
        }
    }
}
