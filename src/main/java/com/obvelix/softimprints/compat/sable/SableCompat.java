package com.obvelix.softimprints.compat.sable;

import com.obvelix.softimprints.config.LoaderTarget;

import net.fabricmc.loader.api.FabricLoader;
import net.neoforged.fml.ModList;

/**
 * Mod presence checks that load no Sable class.
 */
public final class SableCompat {
    private SableCompat() {
    }

    public static boolean isLoaded() {
        return isModLoaded("sable");
    }

    // Asks whichever loader is running; false before one has started.
    static boolean isModLoaded(String modId) {
        LoaderTarget loader = LoaderTarget.current();
        if (loader == LoaderTarget.NEOFORGE) return ModList.get().isLoaded(modId);
        return loader == LoaderTarget.FABRIC && FabricLoader.getInstance().isModLoaded(modId);
    }
}
