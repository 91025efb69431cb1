/*
 * Decides whether a block state counts as an imprintable snow surface, and how high its top sits.
 * A state qualifies when its registry id appears in the configured surface-block list. The ids of
 * that list are cached as a string set and rebuilt only when the config returns a different list
 * object. Given a level and position, a solid full-cube block can also qualify through an optional
 * seasons compat hook. That hook is reached by reflection and looked up once, and a failed lookup
 * is remembered too.
 */
package com.obvelix.softimprints.client.util;

import com.obvelix.softimprints.config.SIConfig;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SnowLayerBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.VoxelShape;

public final class SnowImprintStateResolver {
    /**
     * These two fields form one cache entry: the id set and the exact list instance it was built
     * from. Staleness is judged by reference identity, not equals.
     */
    private static volatile Set<String> cachedExtraBlockIds = null;
    private static volatile List<?> cachedExtraBlocksSource = null;

    private SnowImprintStateResolver() {
    }

    public static boolean isSupportedSnowState(BlockState state) {
        return isExtraConfiguredBlock(state);
    }

    public static boolean isSupportedSnowState(Level level, BlockPos pos, BlockState state) {
        if (isSupportedSnowState(state)) {
            return true;
        }
        // The compat check runs only when the configured list did not already match.
        return isEclipticSupportedFullBlock(level, pos, state);
    }

    public static float resolveTopY(BlockState state) {
        if (state.getBlock() instanceof SnowLayerBlock) {
            // Snow layer height in eighths of a block, e.g. 4 layers gives 0.5. Any other block is
            // treated as reaching the full height of 1.0.
            return state.getValue(SnowLayerBlock.LAYERS) / 8.0F;
        }
        return 1.0F;
    }

    public static boolean isExtraConfiguredBlock(BlockState state) {
        final Set<String> ids = resolveExtraBlockIds();
        // An empty configuration skips the registry lookup entirely.
        if (ids.isEmpty()) {
            return false;
        }

        final Identifier blockId = BuiltInRegistries.BLOCK.getKey(state.getBlock());
        if (blockId == null) {
            return false;
        }

        return ids.contains(blockId.toString());
    }

    public static Set<String> resolveExtraBlockIds() {
        final List<?> source = SIConfig.IMPRINT_SURFACE_BLOCKS.get();
        // Lock-free fast path, taken whenever the config still hands back the same list object.
        if (source == cachedExtraBlocksSource && cachedExtraBlockIds != null) {
            return cachedExtraBlockIds;
        }
        return rebuildCache(source);
    }

    private static synchronized Set<String> rebuildCache(List<?> source) {
        // Re-checked under the lock, so threads that all missed the fast path at once do not each
        // rebuild the set.
        if (source == cachedExtraBlocksSource && cachedExtraBlockIds != null) {
            return cachedExtraBlockIds;
        }

        final Set<String> ids = new HashSet<>();
        // A null config list caches an empty set. Because null equals the cached null source,
        // later calls then stay on the fast path.
        if (source != null) {
            for (Object raw : source) {
                if (raw == null) {
                    continue;
                }
                // Entries are trimmed so padded config strings still match. Non-string entries are
                // compared by their toString form.
                ids.add(raw.toString().trim());
            }
        }

        // The set is written before its source. A reader that sees the new source therefore also
        // sees the matching set.
        cachedExtraBlockIds = ids;
        cachedExtraBlocksSource = source;
        return ids;
    }

    private static boolean isEclipticSupportedFullBlock(Level level, BlockPos pos, BlockState state) {
        // The compat must be both available and switched on. A null config value counts as off.
        if (!SIConfig.ENABLE_ECLIPTIC_SEASONS_COMPAT.isAvailable()
                || !Boolean.TRUE.equals(SIConfig.ENABLE_ECLIPTIC_SEASONS_COMPAT.get())) {
            return false;
        }
        if (level == null || pos == null || state == null) {
            return false;
        }
        // The cheap collision test runs first, so the reflective call happens only for full cubes.
        if (!isSupportedSolidSnowSurface(level, pos, state)) {
            return false;
        }

        return EclipticCompatBridge.isSupportedVirtualSnowSurface(level, pos, state);
    }

    private static boolean isSupportedSolidSnowSurface(Level level, BlockPos pos, BlockState state) {
        final VoxelShape collisionShape = state.getCollisionShape(level, pos);
        // A state with an empty collision shape is rejected before the full-block test.
        return !collisionShape.isEmpty() && Block.isShapeFullBlock(collisionShape);
    }

    // Reaches the optional compat hook by reflection so it is only loaded when present.
    private static final class EclipticCompatBridge {
        private static final String HOOK_CLASS_NAME = "com.obvelix.softimprints.client.compat.ecliptic.EclipticCompatHooks";
        private static final String HOOK_METHOD_NAME = "isSupportedVirtualSnowSurface";

        /**
         * After resolution, a null here means the hook class or method was not found.
         */
        private static volatile Method hookMethod;
        /**
         * Separates "not looked up yet" from "looked up and absent", so a missing hook is not
         * searched for again.
         */
        private static volatile boolean resolved;

        private static boolean isSupportedVirtualSnowSurface(Level level, BlockPos pos, BlockState state) {
            final Method method = resolveHookMethod();
            if (method == null) {
                return false;
            }

            try {
                // Static hook, so there is no receiver. A non-Boolean result or a hook that throws
                // counts as unsupported.
                final Object result = method.invoke(null, level, pos, state);
                return result instanceof Boolean && ((Boolean) result).booleanValue();
            } catch (final IllegalAccessException | InvocationTargetException ignored) {
                return false;
            }
        }

        private static Method resolveHookMethod() {
            if (resolved) {
                return hookMethod;
            }

            // Double-checked: resolved is written after hookMethod, so a reader that sees it true
            // also sees the method.
            synchronized (EclipticCompatBridge.class) {
                if (resolved) {
                    return hookMethod;
                }

                try {
                    final Class<?> hookClass = Class.forName(HOOK_CLASS_NAME);
                    hookMethod = hookClass.getMethod(HOOK_METHOD_NAME, Level.class, BlockPos.class, BlockState.class);
                } catch (final ReflectiveOperationException ignored) {
                    hookMethod = null;
                }

                resolved = true;
                return hookMethod;
            }
        }
    }
}
