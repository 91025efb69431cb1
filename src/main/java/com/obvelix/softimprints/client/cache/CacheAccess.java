/*
 * Reaches the ImprintCache attached to a Level; of throws IllegalStateException when the level
 * does not implement this interface.
 */
package com.obvelix.softimprints.client.cache;

import net.minecraft.world.level.Level;

public interface CacheAccess {
    ImprintCache softimprints$getImprintCache();

    static ImprintCache of(Level level) {
        if (level instanceof CacheAccess access) return access.softimprints$getImprintCache();
        throw new IllegalStateException("Level is not patched with CacheAccess mixin");
    }
}
