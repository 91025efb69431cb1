/*
 * Wraps one path step captured from an entity and, on collect, hands it with the config's stamp
 * settings to ImprintInteraction.collectPathImprints, which feeds the resulting imprints to the
 * consumer. fromEntity builds one from a live entity and a step counter.
 */
package com.obvelix.softimprints.client.interaction.legacy;

import com.obvelix.softimprints.client.interaction.ImprintGenerationConfig;
import com.obvelix.softimprints.client.interaction.ImprintInteraction;
import com.obvelix.softimprints.client.interaction.ImprintPathStep;
import com.obvelix.softimprints.client.interaction.shared.ImprintStamp;
import com.obvelix.softimprints.client.interaction.stamp.StampConfig;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public record LegacyImprintStamp(ImprintPathStep step) implements ImprintStamp {
    public static LegacyImprintStamp fromEntity(final Entity entity, final long stepIndex) {
        return new LegacyImprintStamp(ImprintPathStep.fromEntity(entity, stepIndex));
    }

    @Override
    public void collect(
        final Level level,
        final ImprintGenerationConfig config,
        final ImprintInteraction.ImprintConsumer consumer
    ) {
        final StampConfig stampConfig = config.stampConfig();
        // Without stamp settings there is nothing to stamp, so collection does nothing.
        if (stampConfig == null) {
            return;
        }

        ImprintInteraction.collectPathImprints(level, this.step, stampConfig, consumer);
    }
}
