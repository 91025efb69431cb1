package com.obvelix.softimprints.client.interaction;

import com.obvelix.softimprints.client.interaction.stamp.StampConfig;

/**
 * Build imprint stamp configs from unified config values.
 */
public final class ImprintStampConfigs {
    private ImprintStampConfigs() {
    }

    /**
     * Build the stamp config for all enabled layers, or null if no layers are enabled.
     */
    public static StampConfig fromConfig() {
        // Re-reads the common config on every call. Equal values still return the cached
        // StampConfig.
        return generationConfigFromConfig().stampConfig();
    }

    /**
     * Build immutable interaction config snapshot from common config.
     */
    public static ImprintGenerationConfig generationConfigFromConfig() {
        return ImprintGenerationConfig.fromConfig();
    }
}
