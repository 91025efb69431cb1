package com.obvelix.softimprints.client.interaction.shape;

import com.obvelix.softimprints.client.interaction.ImprintGenerationConfig;
import com.obvelix.softimprints.client.interaction.ImprintInteraction;
import com.obvelix.softimprints.client.interaction.shared.ImprintStamp;
import com.obvelix.softimprints.client.interaction.stamp.StampConfig;
import com.obvelix.softimprints.core.contact.bounds.CompositeContactShape;
import com.obvelix.softimprints.core.stamp.StampProperties;

import net.minecraft.world.level.Level;

/**
 * A shape emitted by a plugin's contributor. The seed is the key the contributor passed, so one
 * source gives the same edge noise on every emit and replay.
 */
public record ShapeImprintStamp(
        CompositeContactShape shape,
        StampProperties props,
        int seed
) implements ImprintStamp {

    @Override
    public void collect(Level level, ImprintGenerationConfig generationConfig, ImprintInteraction.ImprintConsumer consumer) {
        StampConfig stampConfig = generationConfig.stampConfig();
        if (stampConfig == null) {
            return;
        }
        ShapeContactRasterizer.collect(level, shape, props.offsetX(), props.offsetZ(), stampConfig, seed, consumer);
    }
}
