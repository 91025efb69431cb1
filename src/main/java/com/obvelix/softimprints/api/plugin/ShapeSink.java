package com.obvelix.softimprints.api.plugin;

import com.obvelix.softimprints.core.contact.ContactResult;
import com.obvelix.softimprints.core.contact.bounds.CompositeContactShape;
import com.obvelix.softimprints.core.stamp.StampProperties;

/**
 * Sink passed to {@link ImprintShapeContributor} for emitting world-anchored
 * contact shapes into Soft Imprints' contact-model pipeline.
 */
public interface ShapeSink {

    /**
     * Emits a world-anchored contact shape.
     *
     * @param shape            the contact shape
     * @param props            stamp properties for the shape
     * @param seed             seed of the shape's stamp
     * @param strategy         stamp strategy to apply
     */
    void emit(
            CompositeContactShape shape,
            StampProperties props,
            int seed,
            ContactResult.StampStrategy strategy);
}
