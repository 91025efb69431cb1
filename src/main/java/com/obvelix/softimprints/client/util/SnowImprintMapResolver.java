/*
 * Looks up the cached imprint map for a block position, taking a BlockPos, a boxed packed position
 * or a raw packed position. All three overloads end in the primitive one, which asks the level's
 * cache.
 */
package com.obvelix.softimprints.client.util;

import com.obvelix.softimprints.client.cache.CacheAccess;
import com.obvelix.softimprints.client.cache.CacheSnap;
import com.obvelix.softimprints.client.map.IImprintMap;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;

public final class SnowImprintMapResolver {
    private SnowImprintMapResolver() {
    }

    public static IImprintMap resolve(Level level, BlockPos pos) {
        return resolve(level, pos.asLong());
    }

    public static IImprintMap resolve(Level level, Long packedPos) {
        // A null boxed position yields CacheSnap.EMPTY_16 instead of throwing on unboxing.
        if (packedPos == null) {
            return CacheSnap.EMPTY_16;
        }
        return resolve(level, packedPos.longValue());
    }

    public static IImprintMap resolve(Level level, long packedPos) {
        // A null level gets the same empty map, so callers need no null check of their own.
        if (level == null) {
            return CacheSnap.EMPTY_16;
        }
        return CacheAccess.of(level).getMap(packedPos);
    }
}
