package com.obvelix.softimprints.api.plugin;

import java.util.function.Function;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

/**
 * Describes a plugin for the UI; the title may depend on whether the plugin is enabled.
 */
public record ImprintPluginInfo(
        Identifier id,
        Function<Boolean, Component> title,
        Component tooltip,
        boolean enabledByDefault
) {
}
