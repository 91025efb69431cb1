package com.obvelix.softimprints.api.plugin;

import net.minecraft.client.multiplayer.ClientLevel;

/**
 * Hook that lets a companion mod feed its own world-anchored shapes into the
 * contact-model pipeline. Implementations emit via
 * {@code sink.emit(shape, props, seed, strategy)}.
 */
public interface ImprintShapeContributor {
    /**
     * Emit world-anchored shapes into {@code sink}.
     */
    void contribute(ClientLevel level, ShapeSink sink);
}
