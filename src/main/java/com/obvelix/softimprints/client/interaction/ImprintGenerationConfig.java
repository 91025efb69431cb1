package com.obvelix.softimprints.client.interaction;

import com.obvelix.softimprints.client.interaction.stamp.StampConfig;
import com.obvelix.softimprints.config.ConfigDraft;
import com.obvelix.softimprints.config.SIConfig;

import java.util.Map;
import java.util.Optional;
import java.util.WeakHashMap;

/**
 * Snapshot of all imprint-related config values required for snow accumulation.
 *
 * @param baseScale                          entity footprint scale for imprint size
 * @param stepDistance                       movement threshold in meters between imprint samples
 * @param modelContact                       whether model-contact rules are enabled
 * @param snapshotInterval                   tick interval for regular visual snapshot emission
 * @param accumulateSnapshots                whether standing snapshots should accumulate instead of overwrite
 * @param contactBandHeight                  model-contact vertical capture band height in meters
 * @param rotationStepDegrees                model-contact rotation threshold in degrees
 * @param rotationStepCooldownTicks          model-contact rotation cooldown in ticks
 * @param enableLayer1                       whether to enable layer 1
 * @param ring1MapSize                       grid size of ring 1
 * @param enableLayer2                       whether to enable layer 2
 * @param ring2MapSize                       grid size of ring 2
 * @param ring2ExpandCells                   expansion cells of ring 2
 * @param ring2EdgeNoise                     edge noise of ring 2
 * @param ring2EdgeErosion                   erosion factor of ring 2
 * @param enableLayer3                       whether to enable layer 3
 * @param ring3MapSize                       grid size of ring 3
 * @param ring3ExpandCells                   expansion cells of ring 3
 * @param ring3EdgeNoise                     edge noise of ring 3
 * @param ring3EdgeErosion                   erosion factor of ring 3
 */
public record ImprintGenerationConfig(
        double baseScale,
        double stepDistance,
        boolean modelContact,
        int snapshotInterval,
        boolean accumulateSnapshots,
        double contactBandHeight,
        double rotationStepDegrees,
        int rotationStepCooldownTicks,
        boolean enableLayer1,
        int ring1MapSize,
        boolean enableLayer2,
        int ring2MapSize,
        int ring2ExpandCells,
        double ring2EdgeNoise,
        double ring2EdgeErosion,
        boolean enableLayer3,
        int ring3MapSize,
        int ring3ExpandCells,
        double ring3EdgeNoise,
        double ring3EdgeErosion) {

    /**
     * Keyed by record equality, so any instance with equal values shares one entry; the weak key
     * lets the entry go once no strong reference remains. The Optional lets an all-layers-off
     * result be cached as empty instead of being rebuilt on every call.
     */
    private static final Map<ImprintGenerationConfig, Optional<StampConfig>> STAMP_CONFIG_CACHE = new WeakHashMap<>();

    /**
     * Both factories go through these checks, so an out-of-range config or draft value throws
     * IllegalArgumentException here instead of being clamped.
     */
    public ImprintGenerationConfig {
        if (baseScale <= 0.0) {
            throw new IllegalArgumentException("baseScale must be > 0");
        }
        if (stepDistance <= 0.0) {
            throw new IllegalArgumentException("stepDistance must be > 0");
        }
        if (snapshotInterval < 1) {
            throw new IllegalArgumentException("snapshotInterval must be >= 1");
        }
        if (contactBandHeight < 0.0 || contactBandHeight > 0.5) {
            throw new IllegalArgumentException("contactBandHeight must be in [0,0.5]");
        }
        if (rotationStepDegrees < 0.0 || rotationStepDegrees > 180.0) {
            throw new IllegalArgumentException("rotationStepDegrees must be in [0,180]");
        }
        if (rotationStepCooldownTicks < 0) {
            throw new IllegalArgumentException("rotationStepCooldownTicks must be >= 0");
        }
        if (ring1MapSize < 1 || ring2MapSize < 1 || ring3MapSize < 1) {
            throw new IllegalArgumentException("map sizes must be > 0");
        }
        if (ring2ExpandCells < 0 || ring3ExpandCells < 0) {
            throw new IllegalArgumentException("expand cells must be >= 0");
        }
        if (ring2EdgeNoise < 0.0 || ring2EdgeNoise > 1.0 || ring3EdgeNoise < 0.0 || ring3EdgeNoise > 1.0) {
            throw new IllegalArgumentException("edge noise must be in [0,1]");
        }
        if (ring2EdgeErosion < 0.0 || ring2EdgeErosion > 1.0 || ring3EdgeErosion < 0.0 || ring3EdgeErosion > 1.0) {
            throw new IllegalArgumentException("edge erosion must be in [0,1]");
        }
    }

    /**
     * Build from common-section snapshot.
     */
    public static ImprintGenerationConfig fromConfig() {
        // Flags go through Boolean.TRUE.equals, so a null flag reads as false. The numeric values
        // must still pass the constructor checks.
        return new ImprintGenerationConfig(
                SIConfig.IMPRINT_BASE_SCALE.get(),
                SIConfig.IMPRINT_STEP_DISTANCE.get(),
                Boolean.TRUE.equals(SIConfig.IMPRINT_MODEL_CONTACT.get()),
                SIConfig.IMPRINT_SNAPSHOT_INTERVAL.get(),
                Boolean.TRUE.equals(SIConfig.IMPRINT_ACCUMULATE_SNAPSHOTS.get()),
                SIConfig.IMPRINT_CONTACT_BAND_HEIGHT.get(),
                SIConfig.IMPRINT_ROTATION_STEP_DEGREES.get(),
                SIConfig.IMPRINT_ROTATION_STEP_COOLDOWN_TICKS.get(),
                Boolean.TRUE.equals(SIConfig.IMPRINT_ENABLE_LAYER_1.get()),
                SIConfig.IMPRINT_RING_1_MAP_SIZE.get(),
                Boolean.TRUE.equals(SIConfig.IMPRINT_ENABLE_LAYER_2.get()),
                SIConfig.IMPRINT_RING_2_MAP_SIZE.get(),
                SIConfig.IMPRINT_RING_2_EXPAND_CELLS.get(),
                SIConfig.IMPRINT_RING_2_EDGE_NOISE.get(),
                SIConfig.IMPRINT_RING_2_EDGE_EROSION.get(),
                Boolean.TRUE.equals(SIConfig.IMPRINT_ENABLE_LAYER_3.get()),
                SIConfig.IMPRINT_RING_3_MAP_SIZE.get(),
                SIConfig.IMPRINT_RING_3_EXPAND_CELLS.get(),
                SIConfig.IMPRINT_RING_3_EDGE_NOISE.get(),
                SIConfig.IMPRINT_RING_3_EDGE_EROSION.get());
    }

    /**
     * Build from a config draft.
     */
    public static ImprintGenerationConfig fromDraft(ConfigDraft draft) {
        // Same mapping as fromConfig, but read from an edited draft. An invalid draft value throws
        // here before it can be applied.
        return new ImprintGenerationConfig(
                draft.get(SIConfig.IMPRINT_BASE_SCALE),
                draft.get(SIConfig.IMPRINT_STEP_DISTANCE),
                Boolean.TRUE.equals(draft.get(SIConfig.IMPRINT_MODEL_CONTACT)),
                draft.get(SIConfig.IMPRINT_SNAPSHOT_INTERVAL),
                Boolean.TRUE.equals(draft.get(SIConfig.IMPRINT_ACCUMULATE_SNAPSHOTS)),
                draft.get(SIConfig.IMPRINT_CONTACT_BAND_HEIGHT),
                draft.get(SIConfig.IMPRINT_ROTATION_STEP_DEGREES),
                draft.get(SIConfig.IMPRINT_ROTATION_STEP_COOLDOWN_TICKS),
                Boolean.TRUE.equals(draft.get(SIConfig.IMPRINT_ENABLE_LAYER_1)),
                draft.get(SIConfig.IMPRINT_RING_1_MAP_SIZE),
                Boolean.TRUE.equals(draft.get(SIConfig.IMPRINT_ENABLE_LAYER_2)),
                draft.get(SIConfig.IMPRINT_RING_2_MAP_SIZE),
                draft.get(SIConfig.IMPRINT_RING_2_EXPAND_CELLS),
                draft.get(SIConfig.IMPRINT_RING_2_EDGE_NOISE),
                draft.get(SIConfig.IMPRINT_RING_2_EDGE_EROSION),
                Boolean.TRUE.equals(draft.get(SIConfig.IMPRINT_ENABLE_LAYER_3)),
                draft.get(SIConfig.IMPRINT_RING_3_MAP_SIZE),
                draft.get(SIConfig.IMPRINT_RING_3_EXPAND_CELLS),
                draft.get(SIConfig.IMPRINT_RING_3_EDGE_NOISE),
                draft.get(SIConfig.IMPRINT_RING_3_EDGE_EROSION));
    }

    /**
     * @return whether at least one snow layer is enabled
     */
    public boolean hasAnyLayer() {
        return enableLayer1 || enableLayer2 || enableLayer3;
    }

    /**
     * Returns the same value as the modelContact() accessor.
     */
    public boolean useModelContact() {
        return modelContact;
    }

    /**
     * Build a stamp config with all enabled layers using the default lively shape set.
     * Returns null if no layers are enabled.
     */
    public StampConfig stampConfig() {
        // WeakHashMap is not thread-safe, so every read and insert holds its lock. Equal configs
        // get the same StampConfig instance. The result is null when no layer is enabled.
        synchronized (STAMP_CONFIG_CACHE) {
            return STAMP_CONFIG_CACHE.computeIfAbsent(this, key -> Optional.ofNullable(key.createStampConfig())).orElse(null);
        }
    }

    /**
     * Returns null when all three layers are disabled, which stampConfig caches as an empty
     * Optional.
     */
    private StampConfig createStampConfig() {
        return ImprintInteraction.createLivelyStampConfig(
                baseScale,
                enableLayer1, ring1MapSize,
                enableLayer2, ring2MapSize, ring2ExpandCells, ring2EdgeNoise, ring2EdgeErosion,
                enableLayer3, ring3MapSize, ring3ExpandCells, ring3EdgeNoise, ring3EdgeErosion);
    }

    /**
     * @return movement distance step between two snapshots, the larger of the configured and the width-based step
     */
    public double resolveStepDistance(double bbWidth) {
        // Each term has a floor: 0.01 for either step and 0.1 for scale. Example: bbWidth 0.6,
        // baseScale 1.0 and stepDistance 0.1 give widthBased 0.15, which is returned.
        double configured = Math.max(0.01, stepDistance);
        double widthBased = Math.max(0.01, bbWidth * 0.25 * Math.max(0.1, baseScale));
        return Math.max(configured, widthBased);
    }

    /**
     * Resolve model-contact band height in meters.
     */
    public double resolveContactBandHeight() {
        // The constructor allows 0, but this floor keeps the returned band height above zero.
        return Math.max(0.0001, contactBandHeight);
    }

    /**
     * Resolve model-contact rotation threshold in degrees.
     */
    public double resolveRotationStepDegrees() {
        // Returns 0 whenever model contact is off, whatever value is configured.
        return modelContact ? Math.max(0.0, rotationStepDegrees) : 0.0;
    }

    /**
     * Resolve model-contact rotation cooldown in ticks.
     */
    public int resolveRotationStepCooldownTicks() {
        // Returns 0 ticks whenever model contact is off.
        return modelContact ? Math.max(0, rotationStepCooldownTicks) : 0;
    }

    /**
     * Resolve visual-signature band height in meters; zero when model contact is disabled.
     */
    public double resolvePoseSignatureBandHeight() {
        // The floor is 0.35, even though the contact band itself may be as low as 0. Example: 0.1
        // resolves to 0.35, and 0.5 stays 0.5.
        return modelContact ? Math.max(0.35, contactBandHeight) : 0.0;
    }
}
