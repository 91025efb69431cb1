/*
 * Contract for stamps: given the level and generation config, an implementation pushes the
 * imprints it produces into the supplied consumer.
 */
package com.obvelix.softimprints.client.interaction.shared;

import com.obvelix.softimprints.client.interaction.ImprintGenerationConfig;
import com.obvelix.softimprints.client.interaction.ImprintInteraction;

import net.minecraft.world.level.Level;

public interface ImprintStamp {
    void collect(Level level, ImprintGenerationConfig config, ImprintInteraction.ImprintConsumer consumer);
}
