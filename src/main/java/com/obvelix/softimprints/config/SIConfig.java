/*
 * Declares every client-side option of the imprint feature as a static ConfigValue. Each one is
 * created by a single ConfigImpl.register call that takes a key string, a default, a section, a
 * side, an optional value range and a comment builder. Every option here uses
 * ConfigSection.GENERAL and ConfigSide.CLIENT, and one also takes a ConfigLoaderTarget.
 * Registration happens as the static fields initialize, so it runs in field order on first use of
 * the class. The nested Sable group registers only once init reaches Sable.init.
 */
package com.obvelix.softimprints.config;

import com.obvelix.softimprints.config.option.ConfigComment;
import com.obvelix.softimprints.config.option.ConfigLoaderTarget;
import com.obvelix.softimprints.config.option.ConfigRange;
import com.obvelix.softimprints.config.option.ConfigSection;
import com.obvelix.softimprints.config.option.ConfigSide;

import java.util.List;

/**
 * Holds no instance state. Each field is public static final, so its register call runs once
 * during class initialization and the ConfigValue reference can never be reassigned.
 */
public class SIConfig {

    // ==== Client config ====
    public static final ConfigValue<Boolean> ENABLE_IMPRINTS = ConfigImpl.register(
            "enable_imprints",
            true,
            ConfigSection.GENERAL,
            ConfigSide.CLIENT,
            ConfigComment.of("Let entities leave imprints in snow.")
    );

    /**
     * The register form with a ConfigRange passes the range between the side and the comment. Here
     * the bounds 1 and 200 keep zero out, and by the comment text 200 acts once every 200 ticks.
     */
    public static final ConfigValue<Integer> IMPRINT_WRITE_CHECK_TICKRATE = ConfigImpl.register(
            "imprint_write_check_tickrate",
            1,
            ConfigSection.GENERAL,
            ConfigSide.CLIENT,
            new ConfigRange<>(1, 200),
            ConfigComment.of("Tick interval for imprint check and write/apply.")
                    .line("1 = every tick, 2 = every 2 ticks, etc.")
    );

    /**
     * Kept apart from the write-check interval so the two rates can differ. Both default to 1 and
     * share the bounds 1 and 200.
     */
    public static final ConfigValue<Integer> IMPRINT_CHUNK_REBUILD_TICKRATE = ConfigImpl.register(
            "imprint_chunk_rebuild_tickrate",
            1,
            ConfigSection.GENERAL,
            ConfigSide.CLIENT,
            new ConfigRange<>(1, 200),
            ConfigComment.of("Tick interval for scheduling chunk section rebuilds.")
    );

    /**
     * A multiplier, so the default 1.0 leaves the size unchanged. The bounds let it shrink to a
     * tenth (0.1) or grow fourfold (4.0).
     */
    public static final ConfigValue<Double> IMPRINT_BASE_SCALE = ConfigImpl.register(
            "imprint_base_scale",
            1.0D,
            ConfigSection.GENERAL,
            ConfigSide.CLIENT,
            new ConfigRange<>(0.1D, 4.0D),
            ConfigComment.of("Base footprint size multiplier.")
                    .line("1.0 = default size")
    );

    /**
     * As a minimum distance between stamps, the default 0.15 allows about seven stamps over one
     * unit of straight movement (1 / 0.15 ≈ 6.7). The upper bound 1.0 allows about one.
     */
    public static final ConfigValue<Double> IMPRINT_STEP_DISTANCE = ConfigImpl.register(
            "imprint_step_distance",
            0.15D,
            ConfigSection.GENERAL,
            ConfigSide.CLIENT,
            new ConfigRange<>(0.01D, 1.0D),
            ConfigComment.of("Minimum horizontal movement before placing the next trail stamp.")
                    .line("Larger value = sparser trail")
    );

    /**
     * Works alongside the blacklist and custom entity lists below. Its comment text states that
     * the blacklist wins when both apply.
     */
    public static final ConfigValue<Boolean> ENABLE_IMPRINTS_FOR_ALL_ENTITIES = ConfigImpl.register(
            "enable_imprints_for_all_entities",
            true,
            ConfigSection.GENERAL,
            ConfigSide.CLIENT,
            ConfigComment.of("Allow all eligible entity types to leave imprints.")
                    .line("Blacklist still takes priority.")
    );

    /**
     * The only option here that passes a ConfigLoaderTarget, placed between the section and the
     * side, and it targets LoaderTarget.NEOFORGE.
     */
    public static final ConfigValue<Boolean> ENABLE_ECLIPTIC_SEASONS_COMPAT = ConfigImpl.register(
            "enable_ecliptic_seasons_compat",
            true,
            ConfigSection.GENERAL,
            ConfigLoaderTarget.of(LoaderTarget.NEOFORGE),
            ConfigSide.CLIENT,
            ConfigComment.of("Allow full-block Ecliptic Seasons snowy surfaces to receive imprints automatically.")
                    .line("Applies only when Ecliptic Seasons is present on NeoForge.")
    );

    /**
     * Starts the group whose keys carry the imprint_experimental_ prefix, while most field names
     * drop it. Search by key string when matching stored settings to fields. This switch defaults
     * to false, and several options below describe themselves as part of this mode.
     */
    public static final ConfigValue<Boolean> IMPRINT_MODEL_CONTACT = ConfigImpl.register(
            "imprint_experimental_model_contact",
            false,
            ConfigSection.GENERAL,
            ConfigSide.CLIENT,
            ConfigComment.of("Use experimental imprint placement from render-model snapshots.")
                    .line("Non-living entities can be enabled separately when their renderer exposes model parts.")
    );

    /**
     * Counted in render frames, not ticks. At the upper bound of 20, only every twentieth frame is
     * captured.
     */
    public static final ConfigValue<Integer> IMPRINT_SNAPSHOT_INTERVAL = ConfigImpl.register(
            "imprint_experimental_snapshot_interval",
            1,
            ConfigSection.GENERAL,
            ConfigSide.CLIENT,
            new ConfigRange<>(1, 20),
            ConfigComment.of("Capture render-model snapshots every N render frames while entities are visible.")
                    .line("1 = every frame")
    );

    /**
     * Defaults to false, and its comment text makes it depend on IMPRINT_MODEL_CONTACT also being
     * on.
     */
    public static final ConfigValue<Boolean> IMPRINT_EXPERIMENTAL_ENABLE_FOR_NON_LIVING = ConfigImpl.register(
            "imprint_experimental_enable_for_non_living",
            false,
            ConfigSection.GENERAL,
            ConfigSide.CLIENT,
            ConfigComment.of("When model-contact mode is enabled, also use render-model snapshots for eligible non-living entities.")
    );

    /**
     * Defaults to true, so samples from all frames inside one game tick are combined. With false,
     * the comment text says only the latest sample is used.
     */
    public static final ConfigValue<Boolean> IMPRINT_ACCUMULATE_SNAPSHOTS = ConfigImpl.register(
            "imprint_experimental_accumulate_snapshots",
            true,
            ConfigSection.GENERAL,
            ConfigSide.CLIENT,
            ConfigComment.of("Accumulate render-model snapshots captured during the current game tick instead of using only the latest sample.")
    );

    /**
     * Bounded from 0.0 to 0.5 with a default of 0.15. That is the same number as the
     * IMPRINT_STEP_DISTANCE default, but the two options are independent.
     */
    public static final ConfigValue<Double> IMPRINT_CONTACT_BAND_HEIGHT = ConfigImpl.register(
            "imprint_experimental_contact_band_height",
            0.15D,
            ConfigSection.GENERAL,
            ConfigSide.CLIENT,
            new ConfigRange<>(0.0D, 0.5D),
            ConfigComment.of("Height of the top contact band above the snow surface for the experimental model-contact mode.")
                    .line("0.0 keeps the band razor-thin; larger values are more forgiving.")
    );

    /**
     * A threshold in degrees of body yaw. With the default 10.0, a full 360-degree turn could
     * yield up to 36 rotation-triggered imprints, further thinned by the cooldown below; 0.0
     * switches the trigger off.
     */
    public static final ConfigValue<Double> IMPRINT_ROTATION_STEP_DEGREES = ConfigImpl.register(
            "imprint_experimental_rotation_step_degrees",
            10.0D,
            ConfigSection.GENERAL,
            ConfigSide.CLIENT,
            new ConfigRange<>(0.0D, 45.0D),
            ConfigComment.of("In experimental model-contact mode, place a new imprint when body yaw changes by at least this many degrees.")
                    .line("0.0 disables rotation-triggered updates.")
    );

    /**
     * Sets a default of 6 ticks between rotation triggers, and the lower bound 0 allows no
     * cooldown at all. Per its comment text, the distance-based trigger ignores this value.
     */
    public static final ConfigValue<Integer> IMPRINT_ROTATION_STEP_COOLDOWN_TICKS = ConfigImpl.register(
            "imprint_experimental_rotation_step_cooldown_ticks",
            6,
            ConfigSection.GENERAL,
            ConfigSide.CLIENT,
            new ConfigRange<>(0, 20),
            ConfigComment.of("Minimum ticks between rotation-triggered experimental imprint updates.")
                    .line("Movement-distance updates are unaffected.")
    );

    /**
     * Each of the three layers has a switch, a grid size and a texture variant. Layers 2 and 3 add
     * expansion, edge noise and edge erosion, which layer 1 lacks.
     */
    public static final ConfigValue<Boolean> IMPRINT_ENABLE_LAYER_1 = ConfigImpl.register(
            "imprint_enable_layer_1",
            true,
            ConfigSection.GENERAL,
            ConfigSide.CLIENT,
            ConfigComment.of("Enable layer 1 (base ring).")
    );

    /**
     * Field names say RING while keys say layer, for example IMPRINT_RING_1_MAP_SIZE is stored as
     * imprint_layer_1_map_size. All three grid sizes share the bounds 2 and 16; the base ring
     * defaults to 8 and the outer rings to 16.
     */
    public static final ConfigValue<Integer> IMPRINT_RING_1_MAP_SIZE = ConfigImpl.register(
            "imprint_layer_1_map_size",
            8,
            ConfigSection.GENERAL,
            ConfigSide.CLIENT,
            new ConfigRange<>(2, 16),
            ConfigComment.of("Grid size of ring 1 (base ring).")
                    .line("Valid range: 2..16")
    );

    public static final ConfigValue<Boolean> IMPRINT_ENABLE_LAYER_2 = ConfigImpl.register(
            "imprint_enable_layer_2",
            true,
            ConfigSection.GENERAL,
            ConfigSide.CLIENT,
            ConfigComment.of("Enable layer 2 (outer ring).")
    );

    public static final ConfigValue<Integer> IMPRINT_RING_2_MAP_SIZE = ConfigImpl.register(
            "imprint_layer_2_map_size",
            16,
            ConfigSection.GENERAL,
            ConfigSide.CLIENT,
            new ConfigRange<>(2, 16),
            ConfigComment.of("Grid size of ring 2 (outer ring).")
                    .line("Valid range: 2..16")
    );

    /**
     * Width added beyond the base ring, in cells. At the default of 2 this layer reaches past the
     * base, and by the comment text 0 keeps it the same width.
     */
    public static final ConfigValue<Integer> IMPRINT_RING_2_EXPAND_CELLS = ConfigImpl.register(
            "imprint_layer_2_expand_cells",
            2,
            ConfigSection.GENERAL,
            ConfigSide.CLIENT,
            new ConfigRange<>(0, 16),
            ConfigComment.of("Extra expansion in cells for ring 2.")
                    .line("0 = same width as base ring")
    );

    /**
     * Noise and erosion are both fractions from 0.0 to 1.0. Layer 2 defaults to 0.5 noise, five
     * times layer 3's 0.1, while both layers default to 0.3 erosion.
     */
    public static final ConfigValue<Double> IMPRINT_RING_2_EDGE_NOISE = ConfigImpl.register(
            "imprint_layer_2_edge_noise",
            0.5D,
            ConfigSection.GENERAL,
            ConfigSide.CLIENT,
            new ConfigRange<>(0.0D, 1.0D),
            ConfigComment.of("Adds deterministic wobble to the outer edge of layer 2.")
                    .line("Higher values make the contour less uniform.")
    );

    public static final ConfigValue<Double> IMPRINT_RING_2_EDGE_EROSION = ConfigImpl.register(
            "imprint_layer_2_edge_erosion",
            0.3D,
            ConfigSection.GENERAL,
            ConfigSide.CLIENT,
            new ConfigRange<>(0.0D, 1.0D),
            ConfigComment.of("Removes some exposed edge cells from layer 2.")
                    .line("Higher values make the layer look looser and more broken up.")
    );

    public static final ConfigValue<Boolean> IMPRINT_ENABLE_LAYER_3 = ConfigImpl.register(
            "imprint_enable_layer_3",
            true,
            ConfigSection.GENERAL,
            ConfigSide.CLIENT,
            ConfigComment.of("Enable layer 3 (2nd outer ring).")
    );

    public static final ConfigValue<Integer> IMPRINT_RING_3_MAP_SIZE = ConfigImpl.register(
            "imprint_layer_3_map_size",
            16,
            ConfigSection.GENERAL,
            ConfigSide.CLIENT,
            new ConfigRange<>(2, 16),
            ConfigComment.of("Grid size of ring 3 (2-nd outer ring).")
                    .line("Valid range: 2..16")
    );

    /**
     * Defaults one cell wider than layer 2's expansion (3 against 2) and uses the same bounds of 0
     * and 16.
     */
    public static final ConfigValue<Integer> IMPRINT_RING_3_EXPAND_CELLS = ConfigImpl.register(
            "imprint_layer_3_expand_cells",
            3,
            ConfigSection.GENERAL,
            ConfigSide.CLIENT,
            new ConfigRange<>(0, 16),
            ConfigComment.of("Extra expansion in cells for ring 3.")
                    .line("0 = same width as base ring")
    );

    public static final ConfigValue<Double> IMPRINT_RING_3_EDGE_NOISE = ConfigImpl.register(
            "imprint_layer_3_edge_noise",
            0.1D,
            ConfigSection.GENERAL,
            ConfigSide.CLIENT,
            new ConfigRange<>(0.0D, 1.0D),
            ConfigComment.of("Adds deterministic wobble to the outer edge of layer 3.")
                    .line("Higher values make the contour less uniform.")
    );

    public static final ConfigValue<Double> IMPRINT_RING_3_EDGE_EROSION = ConfigImpl.register(
            "imprint_layer_3_edge_erosion",
            0.3D,
            ConfigSection.GENERAL,
            ConfigSide.CLIENT,
            new ConfigRange<>(0.0D, 1.0D),
            ConfigComment.of("Removes some exposed edge cells from layer 3.")
                    .line("Higher values make the layer look looser and more broken up.")
    );

    /**
     * The three variant options share the bounds 0 and 2 and all default to 0, so every layer
     * starts on the same texture variant.
     */
    public static final ConfigValue<Integer> IMPRINT_LAYER_1_VARIANT = ConfigImpl.register(
            "imprint_layer_1_variant",
            0,
            ConfigSection.GENERAL,
            ConfigSide.CLIENT,
            new ConfigRange<>(0, 2),
            ConfigComment.of("Texture variant for layer 1 (base ring).")
    );

    public static final ConfigValue<Integer> IMPRINT_LAYER_2_VARIANT = ConfigImpl.register(
            "imprint_layer_2_variant",
            0,
            ConfigSection.GENERAL,
            ConfigSide.CLIENT,
            new ConfigRange<>(0, 2),
            ConfigComment.of("Texture variant for layer 2.")
    );

    public static final ConfigValue<Integer> IMPRINT_LAYER_3_VARIANT = ConfigImpl.register(
            "imprint_layer_3_variant",
            0,
            ConfigSection.GENERAL,
            ConfigSide.CLIENT,
            new ConfigRange<>(0, 2),
            ConfigComment.of("Texture variant for layer 3.")
    );

    /**
     * Off by default, so IMPRINT_DECAY_TICKS has no effect unless this is switched on, as that
     * option's comment text states.
     */
    public static final ConfigValue<Boolean> IMPRINT_ENABLE_TIME_DECAY = ConfigImpl.register(
            "imprint_enable_time_decay",
            false,
            ConfigSection.GENERAL,
            ConfigSide.CLIENT,
            ConfigComment.of("Remove footprints after a time limit.")
    );

    /**
     * The comment text assumes 20 ticks per second (600 ticks = 30 seconds). That puts the bounds
     * at 1 second for 20 and 600 seconds, or 10 minutes, for 12000.
     */
    public static final ConfigValue<Integer> IMPRINT_DECAY_TICKS = ConfigImpl.register(
            "imprint_decay_ticks",
            600,
            ConfigSection.GENERAL,
            ConfigSide.CLIENT,
            new ConfigRange<>(20, 12000),
            ConfigComment.of("How many ticks a footprint lives before being removed.")
                    .line("Only used when imprint_enable_time_decay is true.")
                    .line("600 = 30 seconds. 1200 = 60 seconds.")
    );

    /**
     * On by default, unlike time decay, so by the comment texts the block limit below applies
     * without further setup.
     */
    public static final ConfigValue<Boolean> IMPRINT_ENABLE_LIMIT = ConfigImpl.register(
            "imprint_enable_limit",
            true,
            ConfigSection.GENERAL,
            ConfigSide.CLIENT,
            ConfigComment.of("Remove oldest footprints when the block count exceeds the limit.")
    );

    /**
     * Counts block positions per level, not stamps, and the default 8192 lies between the bounds
     * 64 and 65536. According to the comment text, the oldest stamps go first when the limit is
     * exceeded.
     */
    public static final ConfigValue<Integer> IMPRINT_BLOCK_LIMIT = ConfigImpl.register(
            "imprint_block_limit",
            8192,
            ConfigSection.GENERAL,
            ConfigSide.CLIENT,
            new ConfigRange<>(64, 65536),
            ConfigComment.of("Maximum number of block positions with imprints per level.")
                    .line("Only used when imprint_enable_limit is true.")
                    .line("Oldest stamps are removed first when exceeded.")
    );

    /**
     * Defaults to an empty List.of(), so no entity type is excluded. Entries are entity type id
     * strings in namespace:path form, as in the example.
     */
    public static final ConfigValue<List<String>> IMPRINT_TARGET_BLACKLIST = ConfigImpl.register(
            "imprint_target_blacklist",
            List.of(),
            ConfigSection.GENERAL,
            ConfigSide.CLIENT,
            ConfigComment.of("Entity type ids that should never leave imprints.")
                    .line("Example: [\"minecraft:enderman\"]")
    );

    /**
     * Lists non-living entity type ids, with minecraft:boat as the single default entry.
     */
    public static final ConfigValue<List<String>> IMPRINT_CUSTOM_ENTITIES = ConfigImpl.register(
            "imprint_custom_entities",
            List.of("minecraft:boat"),
            ConfigSection.GENERAL,
            ConfigSide.CLIENT,
            ConfigComment.of("Non-living entity type ids allowed to leave imprints.")
                    .line("Example: [\"minecraft:boat\"]")
    );

    /**
     * Holds block ids rather than entity ids, and the default contains the two snow blocks. Unlike
     * the other options, its comment text asks for a resource reload after a change.
     */
    public static final ConfigValue<List<String>> IMPRINT_SURFACE_BLOCKS = ConfigImpl.register(
            "imprint_surface_blocks",
            List.of("minecraft:snow", "minecraft:snow_block"),
            ConfigSection.GENERAL,
            ConfigSide.CLIENT,
            ConfigComment.of("Block ids that can receive imprints.")
                    .line("minecraft:snow and minecraft:snow_block are included by default.")
                    .line("Requires resource reload (F3+T) after changing.")
                    .line("Example: [\"minecraft:snow_block\"]")
    );

    /**
     * Calling this forces the class to initialize, which runs every register call above in field
     * order, then those of Sable, so the first start writes every option.
     */
    public static void init() {
        Sable.init();
    }

    /**
     * Options of the Sable plugin, registered after the options above.
     */
    public static class Sable {
        /**
         * An empty body is enough, because under Java rules the first call of a static method
         * initializes the class, which runs the two register calls below.
         */
        static void init() {
        }

        /**
         * Defaults to true independently of ENABLE_IMPRINTS; nothing in this class ties the two
         * switches together.
         */
        public static final ConfigValue<Boolean> ENABLE_SABLE_IMPRINTS = ConfigImpl.register(
                "enable_sable_imprints",
                true,
                ConfigSection.GENERAL,
                ConfigSide.CLIENT,
                ConfigComment.of("Let Sable sub-levels resting on or moving over snow leave imprints.")
        );

        /**
         * The only option whose value type is an enum, SableContactShapeMode, with HULL_SHAPE as
         * the default. The comment text names the choices in lowercase as hull_shape and
         * block_cell.
         */
        public static final ConfigValue<SableContactShapeMode> SABLE_SHAPE_MODE = ConfigImpl.register(
                "sable_shape_mode",
                SableContactShapeMode.HULL_SHAPE,
                ConfigSection.GENERAL,
                ConfigSide.CLIENT,
                ConfigComment.of("Shape of Sable imprints: \"hull_shape\" follows the hull's outline,")
                        .line("\"block_cell\" stamps one cell per block.")
        );
    }
}
