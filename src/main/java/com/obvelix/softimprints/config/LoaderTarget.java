package com.obvelix.softimprints.config;

import net.fabricmc.loader.api.FabricLoader;
import net.neoforged.fml.ModList;

public enum LoaderTarget {
    NEOFORGE,
    FABRIC;

    /**
     * The loader that started the game, or null before one has. Each loader lacks the other's
     * classes, so a missing class counts as "not this loader".
     */
    public static LoaderTarget current() {
        try {
            if (ModList.get() != null) return NEOFORGE;
        } catch (LinkageError absent) {
            // not NeoForge
        }
        try {
            if (FabricLoader.getInstance() != null) return FABRIC;
        } catch (LinkageError absent) {
            // not Fabric
        }
        return null;
    }
}
