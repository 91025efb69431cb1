/*
 * Imprint stamp built from a captured entity model snapshot. It does nothing when the generation
 * config has no stamp config or the snapshot is empty. Otherwise it hands rasterization to
 * SnapshotContactRasterizer with a seed derived from the actor and step.
 */
package com.obvelix.softimprints.client.interaction.snapshot;

import com.obvelix.softimprints.client.interaction.ImprintGenerationConfig;
import com.obvelix.softimprints.client.interaction.ImprintInteraction;
import com.obvelix.softimprints.client.interaction.shared.ImprintStamp;
import com.obvelix.softimprints.client.interaction.stamp.LivelyBlobShapeSet;
import com.obvelix.softimprints.client.interaction.stamp.StampConfig;

import net.minecraft.world.level.Level;

public record SnapshotImprintStamp(
        int actorId,
        long stepIndex,
        EntityModelSnapshot snapshot
) implements ImprintStamp {

    @Override
    public void collect(Level level, ImprintGenerationConfig generationConfig, ImprintInteraction.ImprintConsumer consumer) {
        StampConfig stampConfig = generationConfig.stampConfig();
        if (stampConfig == null || snapshot == null || snapshot.isEmpty()) {
            return;
        }
        SnapshotContactRasterizer.collect(
                level,
                snapshot,
                stampConfig,
                generationConfig,
                stampSeed(),
                consumer
        );
    }

    /**
     * actorId goes in the high 32 bits and is XORed with stepIndex before mixing, so successive
     * steps of one actor get different seeds; step bits above 32 overlap actorId.
     */
    private long stampSeed() {
        return LivelyBlobShapeSet.mix64(((long) actorId << 32) ^ stepIndex);
    }
}
