package com.obvelix.softimprints.api.plugin;

import com.obvelix.softimprints.ui.component.list.GroupBuilder;
import com.obvelix.softimprints.ui.context.ConfigSession;

import net.minecraft.resources.Identifier;

/**
 * A companion-mod plugin, found on the client by {@link SoftImprintsPlugin} (NeoForge) or the
 * "softimprints:plugin" entrypoint (Fabric). It needs a public no-arg constructor.
 */
public interface ImprintPlugin {
    /**
     * Runs once when the client starts.
     */
    void register(ImprintRegistrar registrar);

    ImprintPluginInfo info();

    Identifier id();

    /**
     * Adds the plugin's rows to the config screen's compatibility section.
     */
    void buildSettings(GroupBuilder builder, ConfigSession config);
}
