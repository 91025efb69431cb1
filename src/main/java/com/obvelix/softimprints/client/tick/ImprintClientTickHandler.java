/*
 * Runs imprint work at the end of each client tick against the current level's imprint cache.
 * Static state is reset when the level is missing or changes, or when imprints are turned off. The
 * cache is rebuilt whenever the generation config differs from the last one applied. On the record
 * interval, steps from entities, the player and plugin contributors become stamps, and their block
 * masks are queued in the cache and then applied. Decay and the block limit run every tick while a
 * stamp config exists. On the rebuild interval, render sections the cache marks as changed are set
 * dirty.
 */
package com.obvelix.softimprints.client.tick;

import com.obvelix.softimprints.api.plugin.ImprintShapeContributor;
import com.obvelix.softimprints.api.plugin.ShapeSink;
import com.obvelix.softimprints.client.cache.CacheAccess;
import com.obvelix.softimprints.client.cache.ImprintCache;
import com.obvelix.softimprints.client.cache.StampRegistry;
import com.obvelix.softimprints.client.interaction.ImprintGenerationConfig;
import com.obvelix.softimprints.client.interaction.ImprintInteraction;
import com.obvelix.softimprints.client.interaction.ImprintStampConfigs;
import com.obvelix.softimprints.client.interaction.ImprintTrailTracker;
import com.obvelix.softimprints.client.interaction.legacy.LegacyImprintStamp;
import com.obvelix.softimprints.client.interaction.shape.ShapeImprintStamp;
import com.obvelix.softimprints.client.interaction.shared.ImprintStamp;
import com.obvelix.softimprints.client.interaction.snapshot.EntityModelSnapshotCache;
import com.obvelix.softimprints.client.interaction.stamp.StampConfig;
import com.obvelix.softimprints.client.plugin.ImprintPlugins;
import com.obvelix.softimprints.config.SIConfig;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.SectionPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public final class ImprintClientTickHandler {
    /**
     * Counts ticks since the last reset and serves as the timestamp for step tracking and stamp
     * registration.
     */
    private static long tickCounter;
    /**
     * Compared by reference to detect a switch to another level.
     */
    private static ClientLevel activeLevel;
    private static final ImprintTrailTracker ENTITY_STEP_TRACKER = new ImprintTrailTracker();
    private static final StampRegistry STAMP_REGISTRY = new StampRegistry();
    /**
     * Holds the config the cache was last built with. Null forces a rebuild on the next enabled
     * tick.
     */
    private static ImprintGenerationConfig appliedGenerationConfig;

    private ImprintClientTickHandler() {
    }

    public static void onEndClientTick(Minecraft minecraft) {
        if (minecraft.level == null || minecraft.player == null) {
            activeLevel = null;
            clearRuntimeState();
            return;
        }

        // State is cleared before switching, so trails and stamps from the old level never act on
        // the new one.
        if (minecraft.level != activeLevel) {
            clearRuntimeState();
            activeLevel = minecraft.level;
        }

        ImprintCache cache = CacheAccess.of(minecraft.level);
        // Boolean.TRUE.equals treats a null setting as off.
        if (!Boolean.TRUE.equals(SIConfig.ENABLE_IMPRINTS.get())) {
            clearRuntimeState();
            cache.clearAll();
            // Sections queued by the cache are set dirty at once rather than on the rebuild
            // interval.
            rebuildDirtySections(minecraft, cache.drainRenderSections());
            return;
        }

        ImprintGenerationConfig generationConfig = ImprintStampConfigs.generationConfigFromConfig();
        rebuildCacheIfNeeded(minecraft, cache, generationConfig);

        // The counter is pre-incremented, so the first tick after a reset is 1. With an interval
        // of 4, collection runs on ticks 4, 8, 12 and so on.
        long time = ++tickCounter;
        // max(1) keeps the modulo below from dividing by zero when a setting is 0 or negative.
        int recordEveryTicks = Math.max(1, SIConfig.IMPRINT_WRITE_CHECK_TICKRATE.get());
        int rebuildEveryTicks = Math.max(1, SIConfig.IMPRINT_CHUNK_REBUILD_TICKRATE.get());
        if (time % recordEveryTicks == 0L) {
            collectImprints(minecraft, cache, generationConfig);
            // Applying edits straight after collection puts all masks queued in this pass into the
            // cache together.
            cache.applyPendingEdits();
        }

        StampConfig stampConfig = generationConfig.stampConfig();
        if (stampConfig != null) {
            if (Boolean.TRUE.equals(SIConfig.IMPRINT_ENABLE_TIME_DECAY.get())) {
                int decayLifetimeTicks = Math.max(1, SIConfig.IMPRINT_DECAY_TICKS.get());
                STAMP_REGISTRY.tickDecay(time, decayLifetimeTicks, minecraft.level, cache, generationConfig);
            }

            if (Boolean.TRUE.equals(SIConfig.IMPRINT_ENABLE_LIMIT.get())) {
                // The block limit never goes below 64, whatever the setting says.
                int blockLimit = Math.max(64, SIConfig.IMPRINT_BLOCK_LIMIT.get());
                STAMP_REGISTRY.evictToBlockLimit(blockLimit, minecraft.level, cache, generationConfig);
            }
        }

        if (time % rebuildEveryTicks == 0L) {
            rebuildDirtySections(minecraft, cache.drainRenderSections());
        }
    }

    private static void clearRuntimeState() {
        tickCounter = 0L;
        ENTITY_STEP_TRACKER.clear();
        STAMP_REGISTRY.clear();
        EntityModelSnapshotCache.clear();
        appliedGenerationConfig = null;
    }

    private static void rebuildCacheIfNeeded(
            Minecraft minecraft,
            ImprintCache cache,
            ImprintGenerationConfig generationConfig
    ) {
        // After a reset the applied config is null, so this comparison fails and the cache is
        // rebuilt.
        if (generationConfig.equals(appliedGenerationConfig)) {
            return;
        }

        // With a stamp config, the registry rebuilds its known stamps under the new config.
        // Without one, every imprint is dropped.
        if (generationConfig.stampConfig() != null) {
            STAMP_REGISTRY.rebuildAll(minecraft.level, cache, generationConfig);
        } else {
            cache.clearAll();
            STAMP_REGISTRY.clear();
        }
        appliedGenerationConfig = generationConfig;
    }

    private static void collectImprints(
            Minecraft minecraft,
            ImprintCache cache,
            ImprintGenerationConfig generationConfig
    ) {
        if (generationConfig.stampConfig() == null) {
            return;
        }

        // Processed ids stop an entity from being handled twice, such as the player also listed
        // for rendering. Active ids hold only entities that leave imprints.
        Set<Integer> activeEntityIds = new HashSet<>();
        Set<Integer> processedEntityIds = new HashSet<>();

        for (Entity entity : minecraft.level.entitiesForRendering()) {
            collectEntityImprints(entity, cache, generationConfig, activeEntityIds, processedEntityIds);
        }
        // The player is collected on its own, and the processed set stops a second step if it was
        // already seen.
        collectEntityImprints(minecraft.player, cache, generationConfig, activeEntityIds, processedEntityIds);

        // Plugin shapes become stamps like entity steps.
        ShapeSink sink = (shape, props, seed, strategy) ->
                recordStamp(minecraft.level, new ShapeImprintStamp(shape, props, seed), cache, generationConfig);
        for (ImprintShapeContributor contributor : ImprintPlugins.contributors()) {
            contributor.contribute(minecraft.level, sink);
        }

        // Trail and snapshot state is kept only for entities that left imprints this pass, so
        // entities that vanished or stopped lose their state.
        ENTITY_STEP_TRACKER.retainOnly(activeEntityIds);
        EntityModelSnapshotCache.retainOnly(activeEntityIds);
    }

    private static void collectEntityImprints(
            Entity entity,
            ImprintCache cache,
            ImprintGenerationConfig generationConfig,
            Set<Integer> activeEntityIds,
            Set<Integer> processedEntityIds
    ) {
        // Set.add returns false for an id already seen this pass.
        if (entity == null || !processedEntityIds.add(entity.getId())) {
            return;
        }
        if (!ImprintInteraction.shouldLeaveImprints(entity)) {
            return;
        }

        activeEntityIds.add(entity.getId());
        boolean shouldUseModelContact = generationConfig.useModelContact() && entity instanceof LivingEntity;
        Long contactPoseSignature = null;
        if (shouldUseModelContact) {
            contactPoseSignature = EntityModelSnapshotCache.peekContactPoseSignature(entity, generationConfig);
        }

        // Rotation-based steps are used only for model contact, so the other entities pass zero. A
        // null result means no new step was taken.
        Long entityStepIndex = ENTITY_STEP_TRACKER.recordStep(
                entity.getId(),
                entity.getX(),
                entity.getZ(),
                generationConfig.resolveStepDistance(entity.getBbWidth()),
                resolveStepBodyYaw(entity),
                shouldUseModelContact ? generationConfig.resolveRotationStepDegrees() : 0.0D,
                shouldUseModelContact ? generationConfig.resolveRotationStepCooldownTicks() : 0,
                tickCounter,
                contactPoseSignature
        );
        if (entityStepIndex == null) {
            return;
        }

        ImprintStamp stamp = resolveStamp(entity, entityStepIndex, generationConfig);
        if (stamp == null) {
            return;
        }
        recordStamp(entity.level(), stamp, cache, generationConfig);
    }

    private static void recordStamp(
            Level level,
            ImprintStamp stamp,
            ImprintCache cache,
            ImprintGenerationConfig generationConfig
    ) {
        Set<Long> affectedBlocks = new HashSet<>();
        // Each block mask the stamp produces is queued in the cache, and its position is saved.
        // The registry can then find the stamp's blocks for decay and eviction.
        stamp.collect(level, generationConfig, (blockPosLong, value, gridSize, mask) -> {
            cache.queueMask(blockPosLong, value, gridSize, mask);
            affectedBlocks.add(blockPosLong);
        });
        STAMP_REGISTRY.registerStamp(tickCounter, stamp, affectedBlocks);
    }

    private static ImprintStamp resolveStamp(
            Entity entity,
            long entityStepIndex,
            ImprintGenerationConfig generationConfig
    ) {
        // This is the same living-entity test as in collectEntityImprints. The snapshot path can
        // return null, and the caller then skips the step.
        if (generationConfig.useModelContact() && entity instanceof LivingEntity) {
            return EntityModelSnapshotCache.tryCreateStamp(entity, entityStepIndex, generationConfig);
        }
        return LegacyImprintStamp.fromEntity(entity, entityStepIndex);
    }

    private static double resolveStepBodyYaw(Entity entity) {
        if (entity instanceof LivingEntity livingEntity) {
            return livingEntity.yBodyRot;
        }
        return entity.getYRot();
    }

    private static void rebuildDirtySections(Minecraft minecraft, List<Long> dirtySections) {
        if (dirtySections.isEmpty()) {
            return;
        }
        // Each packed long is unpacked into section coordinates for the level renderer.
        for (long packedSection : dirtySections) {
            minecraft.levelRenderer.setSectionDirty(
                    SectionPos.x(packedSection),
                    SectionPos.y(packedSection),
                    SectionPos.z(packedSection)
            );
        }
    }
}
