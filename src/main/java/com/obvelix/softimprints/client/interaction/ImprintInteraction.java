/*
 * Decides which entities may leave snow imprints and turns one movement step into per-block,
 * per-layer masks. An entity qualifies when it is alive, not removed, not a spectator, on the
 * ground, has a footprint with non-zero width and depth, and passes the configured type rules.
 * collectPathImprints builds a scaled contact box from an ImprintPathStep and expands it into one
 * box per layer. It then walks every block column in their combined bounds, picks the snow block
 * the step rests on within two blocks of its base Y, and hands each non-null rasterized mask to
 * the consumer. createLivelyStampConfig assembles the ordered layer list that those stamps use.
 */
package com.obvelix.softimprints.client.interaction;

import com.obvelix.softimprints.client.interaction.stamp.LivelyBlobShapeSet;
import com.obvelix.softimprints.client.interaction.stamp.StampConfig;
import com.obvelix.softimprints.client.util.SnowImprintStateResolver;
import com.obvelix.softimprints.config.SIConfig;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.SnowLayerBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

/** Shared entity-imprint sampling and snow-block resolution for entity footprints. */
public final class ImprintInteraction {
    /**
     * Contact window in sixteenth-block cells, measured from the box bottom to a candidate top.
     * For example, an entity standing on two snow layers at y=64 has bbMinY 64.125; the collision
     * top 64.125 gives cell 0 and is accepted, while the visual top 64.25 gives cell 2 and is
     * rejected.
     */
    private static final int CONTACT_MIN_16 = -4;
    private static final int CONTACT_MAX_16 = 1; // allow one "overlap cell" above block interface
    /**
     * Wider window, tried only when no block in the scan matched the primary window.
     */
    private static final int FALLBACK_CONTACT_MIN_16 = -6;
    private static final int FALLBACK_CONTACT_MAX_16 = 2;

    /**
     * Built once and shared by every stamp config created here, so all layers and entities use the
     * same shape set.
     */
    private static final LivelyBlobShapeSet LIVELY_DEFAULT_SHAPE =
            LivelyBlobShapeSet.createDefault(12, 24, 1.0, 0.16, 0.10, 14.0);

    /**
     * Kept as two instances because each caches only the last list it resolved; one shared
     * instance would rebuild its set whenever calls alternated between the two lists.
     */
    private static final ConfiguredEntityIds TARGET_BLACKLIST = new ConfiguredEntityIds();
    private static final ConfiguredEntityIds CUSTOM_ENTITY_IDS = new ConfiguredEntityIds();

    /**
     * Called once per (block, layer) whose mask is non-null. packedPos comes from BlockPos.asLong,
     * layerValue is 1, 2 or 3, and gridSize is that layer's grid size.
     */
    @FunctionalInterface
    public interface ImprintConsumer {
        void accept(long packedPos, short layerValue, int gridSize, boolean[] mask);
    }

    private ImprintInteraction() {
    }

    /**
     * Layers are added in order 1, 2, 3, skipping disabled ones; layer 1 always gets no expansion,
     * noise or erosion. Returns null when all three are disabled, which
     * ImprintGenerationConfig.stampConfig caches as an empty Optional.
     */
    public static StampConfig createLivelyStampConfig(
            double baseScale,
            boolean enableLayer1, int ring1GridSize,
            boolean enableLayer2, int ring2GridSize, int ring2ExpandCells, double ring2EdgeNoise, double ring2EdgeErosion,
            boolean enableLayer3, int ring3GridSize, int ring3ExpandCells, double ring3EdgeNoise, double ring3EdgeErosion) {
        List<LayerSpec> layers = new ArrayList<>(3);
        if (enableLayer1) {
            layers.add(new LayerSpec((short) 1, 0, ring1GridSize, 0.0, 0.0));
        }
        if (enableLayer2) {
            layers.add(new LayerSpec((short) 2, ring2ExpandCells, ring2GridSize, ring2EdgeNoise, ring2EdgeErosion));
        }
        if (enableLayer3) {
            layers.add(new LayerSpec((short) 3, ring3ExpandCells, ring3GridSize, ring3EdgeNoise, ring3EdgeErosion));
        }
        if (layers.isEmpty()) {
            return null;
        }
        return new StampConfig(baseScale, LIVELY_DEFAULT_SHAPE, layers);
    }

    /**
     * Checks only liveness, spectator state and grounding; unlike the two gates below it ignores
     * bounds and entity type.
     */
    public static boolean isEntityEligible(Entity entity) {
        if (entity == null) {
            return false;
        }
        return entity.isAlive() && !entity.isRemoved() && !entity.isSpectator() && entity.onGround();
    }

    /**
     * Shared entity gate for accepted imprint paths.
     */
    public static boolean shouldLeaveImprints(Entity entity) {
        if (!isEntityEligible(entity)) {
            return false;
        }
        // Gives the same answer as shouldCaptureImprintSnapshots for every entity.
        return hasValidFootprintBounds(entity) && isEntityTypeAllowedForImprints(entity);
    }

    /**
     * Normal movement path gate: a live, grounded, non-spectator entity with valid bounds and an allowed type.
     */
    public static boolean shouldCaptureImprintSnapshots(Entity entity) {
        if (entity == null) {
            return false;
        }
        return entity.isAlive()
                && !entity.isRemoved()
                && !entity.isSpectator()
                && entity.onGround()
                && hasValidFootprintBounds(entity)
                && isEntityTypeAllowedForImprints(entity);
    }

    /**
     * A zero width or depth would make the ImprintPathStep constructor throw, so such entities are
     * rejected here first.
     */
    private static boolean hasValidFootprintBounds(Entity entity) {
        return entity.getBoundingBox().getXsize() > 0.0 && entity.getBoundingBox().getZsize() > 0.0;
    }

    private static boolean isEntityTypeAllowedForImprints(Entity entity) {
        String entityTypeId = getEntityTypeId(entity);
        // Checked first, so a blacklisted type stays excluded even when the all-entities switch is
        // on or the entity is living.
        if (TARGET_BLACKLIST.contains(SIConfig.IMPRINT_TARGET_BLACKLIST.get(), entityTypeId)) {
            return false;
        }
        if (SIConfig.ENABLE_IMPRINTS_FOR_ALL_ENTITIES.get()) {
            return true;
        }
        if (entity instanceof LivingEntity) {
            return true;
        }
        // An entity whose type has no registry key gets an empty ID, which never matches, so a
        // non-living one is allowed only through the all-entities switch.
        return CUSTOM_ENTITY_IDS.contains(SIConfig.IMPRINT_CUSTOM_ENTITIES.get(), entityTypeId);
    }

    public static void collectEntityImprints(
            Entity entity,
            StampConfig config,
            long stepIndex,
            ImprintConsumer consumer) {
        if (!isEntityEligible(entity)) {
            return;
        }
        collectPathImprints(entity.level(), ImprintPathStep.fromEntity(entity, stepIndex), config, consumer);
    }

    public static void collectPathImprints(
            Level level,
            ImprintPathStep step,
            StampConfig config,
            ImprintConsumer consumer) {
        AABB baseBox = step.buildContactBox(config.baseScale());
        ImprintStampRasterizer.LayerBox[] layers = ImprintStampRasterizer.buildLayerBoxes(baseBox, config.layers());
        // Inclusive block bounds in the order minX, maxX, minZ, maxZ, covering every layer box.
        int[] layerBounds = ImprintStampRasterizer.computeBlockBounds(layers);
        int minBlockX = layerBounds[0];
        int maxBlockX = layerBounds[1];
        int minBlockZ = layerBounds[2];
        int maxBlockZ = layerBounds[3];
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        // Resolved once per step so all blocks of this step share one shape; the same seed is
        // passed to each block's rasterization so the result depends only on actor and step index.
        LivelyBlobShapeSet.ResolvedStamp resolvedStamp = config.shape().resolveStamp(step.stampSeed());

        for (int x = minBlockX; x <= maxBlockX; x++) {
            for (int z = minBlockZ; z <= maxBlockZ; z++) {
                // The height is found per column, so one stamp can land on snow at different
                // heights; columns with no snow in range are skipped.
                int blockY = resolveContactBlockY(level, step.baseY(), pos, x, z);
                if (blockY == Integer.MIN_VALUE) {
                    continue;
                }
                // Must come after resolveContactBlockY, because that call moves the shared mutable
                // position while scanning.
                pos.set(x, blockY, z);
                long packed = pos.asLong();
                for (ImprintStampRasterizer.LayerBox layer : layers) {
                    boolean[] mask = ImprintStampRasterizer.rasterizeLayerMaskForBlock(x, z, layer, resolvedStamp, step.stampSeed());
                    if (mask == null) {
                        continue;
                    }
                    // Called up to once per enabled layer for each column, in the layer order of
                    // the config.
                    consumer.accept(packed, layer.value(), layer.gridSize(), mask);
                }
            }
        }
    }

    /**
     * Scans five blocks from baseY+2 down to baseY-2 and keeps the one whose selected top is
     * highest. Returns Integer.MIN_VALUE when neither the primary nor the fallback window finds a
     * supported snow block.
     */
    private static int resolveContactBlockY(
            Level level,
            double bbMinY,
            BlockPos.MutableBlockPos pos,
            int x,
            int z) {
        int baseY = (int) Math.floor(bbMinY);
        int bestY = Integer.MIN_VALUE;
        double bestTopY = -Double.MAX_VALUE;
        boolean foundPrimary = false;

        // Scan from top to bottom; on equal tops the upper-most supporting block is kept.
        for (int offset = 2; offset >= -2; offset--) {
            int y = baseY + offset;
            Contact contact = getBottomContact(level, pos, x, y, z, bbMinY, CONTACT_MIN_16, CONTACT_MAX_16);
            if (contact == null) {
                continue;
            }
            if (contact.topY() > bestTopY + 1.0E-7
                    || (Math.abs(contact.topY() - bestTopY) <= 1.0E-7 && y > bestY)) {
                bestTopY = contact.topY();
                bestY = y;
                foundPrimary = true;
            }
        }

        // bestTopY is still at its starting value here, so the first fallback contact found always
        // wins before later ones are compared.
        if (!foundPrimary) {
            for (int offset = 2; offset >= -2; offset--) {
                int y = baseY + offset;
                Contact contact = getBottomContact(
                        level,
                        pos,
                        x,
                        y,
                        z,
                        bbMinY,
                        FALLBACK_CONTACT_MIN_16,
                        FALLBACK_CONTACT_MAX_16);
                if (contact == null) {
                    continue;
                }
                if (contact.topY() > bestTopY + 1.0E-7
                        || (Math.abs(contact.topY() - bestTopY) <= 1.0E-7 && y > bestY)) {
                    bestTopY = contact.topY();
                    bestY = y;
                }
            }
        }

        return bestY;
    }

    /**
     * The footprint is scaled around the centre while height stays 0.001 above baseY. For example,
     * width 0.6 and baseScale 1.0 give halfX 0.3, so the box spans centerX-0.3 to centerX+0.3.
     */
    public static AABB buildContactBox(
            double centerX,
            double centerZ,
            double bbWidth,
            double bbDepth,
            double baseY,
            double baseScale) {
        double halfX = bbWidth * 0.5 * baseScale;
        double halfZ = bbDepth * 0.5 * baseScale;
        return new AABB(
                centerX - halfX, baseY, centerZ - halfZ,
                centerX + halfX, baseY + 0.001, centerZ + halfZ);
    }

    /**
     * Leaves pos at (x, y, z); callers reset it before further use. Returns null when the block is
     * not a supported snow state or neither of its tops fits the window.
     */
    private static Contact getBottomContact(
            Level level,
            BlockPos.MutableBlockPos pos,
            int x,
            int y,
            int z,
            double bbMinY,
            int min16,
            int max16) {
        pos.set(x, y, z);
        BlockState state = level.getBlockState(pos);
        if (!SnowImprintStateResolver.isSupportedSnowState(level, pos, state)) {
            return null;
        }

        double collisionTopY = getCollisionTopY(state, y);
        double visualTopY = getVisualTopY(state, y);
        double selectedTopY = selectTopWithinWindow(bbMinY, collisionTopY, visualTopY, min16, max16);
        if (Double.isNaN(selectedTopY)) {
            return null;
        }
        return new Contact(selectedTopY);
    }

    private static double selectTopWithinWindow(
            double bbMinY,
            double collisionTopY,
            double visualTopY,
            int min16,
            int max16) {
        boolean collisionOk = isTopWithinContactWindow(bbMinY, collisionTopY, min16, max16);
        boolean visualOk = isTopWithinContactWindow(bbMinY, visualTopY, min16, max16);

        // For snow layers the visual top is one eighth above the collision top, so the visual top
        // wins when both fit; for other blocks the two are equal.
        if (collisionOk && visualOk) {
            return Math.max(collisionTopY, visualTopY);
        }
        if (collisionOk) {
            return collisionTopY;
        }
        if (visualOk) {
            return visualTopY;
        }
        return Double.NaN;
    }

    private static boolean isTopWithinContactWindow(double bbMinY, double topY, int min16, int max16) {
        // The small offset keeps a difference that lands just below a sixteenth boundary through
        // rounding in the correct cell; for example, 0.125 above the bottom gives cell 2.
        int delta16Cell = (int) Math.floor((topY - bbMinY) * 16.0 + 1.0E-6);
        return delta16Cell >= min16 && delta16Cell <= max16;
    }

    private static double getCollisionTopY(BlockState state, int blockY) {
        // Collision surface height (controls whether entity can "stand on" snow).
        if (state.getBlock() instanceof SnowLayerBlock) {
            int layers = state.getValue(SnowLayerBlock.LAYERS);
            // One layer gives a collision top at the block bottom and eight layers give 7/8; any
            // other supported block counts as a full cube.
            return blockY + Math.max(0, layers - 1) / 8.0;
        }
        return blockY + 1.0;
    }

    private static double getVisualTopY(BlockState state, int blockY) {
        // Visual surface height of the rendered snow layers.
        if (state.getBlock() instanceof SnowLayerBlock) {
            int layers = state.getValue(SnowLayerBlock.LAYERS);
            return blockY + layers / 8.0;
        }
        return blockY + 1.0;
    }

    private static String getEntityTypeId(Entity entity) {
        Identifier key = BuiltInRegistries.ENTITY_TYPE.getKey(entity.getType());
        return key != null ? key.toString() : "";
    }

    /**
     * Reuses the resolved set while the config returns the same list instance; any other instance
     * triggers a rebuild.
     */
    private static final class ConfiguredEntityIds {
        private List<String> source;
        private Set<String> ids = Set.of();

        /**
         * Synchronized because source and ids are replaced together and must be read as a pair.
         */
        synchronized boolean contains(List<String> configuredIds, String entityTypeId) {
            if (entityTypeId.isEmpty()) {
                return false;
            }
            return resolve(configuredIds).contains(entityTypeId);
        }

        private Set<String> resolve(List<String> configuredIds) {
            // Null or empty input clears the cache, so no ID matches.
            if (configuredIds == null || configuredIds.isEmpty()) {
                this.source = configuredIds;
                this.ids = Set.of();
                return this.ids;
            }
            if (configuredIds == this.source) {
                return this.ids;
            }

            Set<String> resolved = new HashSet<>(configuredIds.size());
            // Null entries and blank strings are dropped, and entries are trimmed; for example, ["
            // minecraft:cow ", "", null] resolves to {"minecraft:cow"}.
            for (Object raw : configuredIds) {
                if (raw == null) {
                    continue;
                }
                String configuredId = raw.toString().trim();
                if (!configuredId.isEmpty()) {
                    resolved.add(configuredId);
                }
            }
            this.source = configuredIds;
            // Stored as an unmodifiable copy so later lookups read a fixed set.
            this.ids = resolved.isEmpty() ? Set.of() : Set.copyOf(resolved);
            return this.ids;
        }
    }

    private record Contact(double topY) {
    }
}
