/*
 * Mod entry point that only initializes the shared configuration through SIConfig on load.
 */
package com.obvelix.softimprints;

import com.obvelix.softimprints.config.SIConfig;

import net.fabricmc.api.ModInitializer;

public class SIFabric implements ModInitializer {
    @Override
    public void onInitialize() {
        SIConfig.init();
    }
}
