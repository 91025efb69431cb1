/*
 * Builds the layer group of the config screen. It adds a base-scale slider and the texture slider
 * for layer 1, then two configurable layers, then a reset button. Layer 1 has no enable toggle, so
 * its slider is always active. Layers 2 and 3 go through addConfigurableLayer, which adds a label,
 * an enable toggle and five sliders. The sliders take their active state from the draft and follow
 * the toggle's callback while the screen is open.
 */
package com.obvelix.softimprints.client.ui.screen.group;

import com.obvelix.softimprints.client.ui.screen.component.ConfigList;
import com.obvelix.softimprints.config.ConfigDraft;
import com.obvelix.softimprints.config.ConfigValue;
import com.obvelix.softimprints.config.SIConfig;

import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.network.chat.Component;

/**
 * Layer settings group; integer variants are shown one-based and fractions as whole percentages.
 */
public final class LayerGroupPopulator extends ConfigGroupPopulator {

        private final Runnable resetSectionAction;

        public LayerGroupPopulator(ConfigList configList, ConfigDraft configDraft, Runnable resetSectionAction) {
                super(configList, configDraft);
                this.resetSectionAction = resetSectionAction;
        }

        @Override
        public void populate(int groupIndex) {
                addEmptyLine(groupIndex, 4);
                // Scale is shown as a rounded percentage, for example 0.75 as 75% and 1.005 as
                // 101%.
                addWidget(groupIndex, numberSlider(
                                t("base_scale"),
                                SIConfig.IMPRINT_BASE_SCALE,
                                value -> Component.literal(((int) Math.round(value * 100)) + "%"),
                                tt("base_scale")));

                addEmptyLine(groupIndex, 5);
                // Layer 1 has no enable toggle, so its texture slider is always active.
                addLabel(groupIndex, s("layer.1"));
                addWidget(groupIndex, numberSlider(
                                t("layer_texture"),
                                SIConfig.IMPRINT_LAYER_1_VARIANT,
                                this::formatVariant,
                                tt("layer_texture")));

                // Layers 2 and 3 differ only in the config values passed in; both use the same
                // label and tooltip keys for their widgets.
                addConfigurableLayer(groupIndex,
                                s("layer.2"),
                                SIConfig.IMPRINT_ENABLE_LAYER_2,
                                SIConfig.IMPRINT_RING_2_MAP_SIZE,
                                SIConfig.IMPRINT_RING_2_EXPAND_CELLS,
                                SIConfig.IMPRINT_LAYER_2_VARIANT,
                                SIConfig.IMPRINT_RING_2_EDGE_NOISE,
                                SIConfig.IMPRINT_RING_2_EDGE_EROSION);

                addConfigurableLayer(groupIndex,
                                s("layer.3"),
                                SIConfig.IMPRINT_ENABLE_LAYER_3,
                                SIConfig.IMPRINT_RING_3_MAP_SIZE,
                                SIConfig.IMPRINT_RING_3_EXPAND_CELLS,
                                SIConfig.IMPRINT_LAYER_3_VARIANT,
                                SIConfig.IMPRINT_RING_3_EDGE_NOISE,
                                SIConfig.IMPRINT_RING_3_EDGE_EROSION);

                addEmptyLine(groupIndex, 3);
                addResetSectionButton(groupIndex, resetSectionAction);
        }

        /**
         * Adds the layer's label, its enable toggle and then five sliders, in that order. The
         * sliders are created before the toggle so its callback can capture them.
         */
        private void addConfigurableLayer(int groupIndex,
                        Component label,
                        ConfigValue<Boolean> enabledConfig,
                        ConfigValue<Integer> mapSizeConfig,
                        ConfigValue<Integer> expandConfig,
                        ConfigValue<Integer> variantConfig,
                        ConfigValue<Double> edgeNoiseConfig,
                        ConfigValue<Double> edgeErosionConfig) {
                addLabel(groupIndex, label);

                AbstractWidget mapSizeSlider = numberSlider(
                                t("layer_grid_size"),
                                mapSizeConfig,
                                value -> Component.literal(String.valueOf(value)),
                                tt("layer_grid_size"));

                AbstractWidget expandSlider = numberSlider(
                                t("layer_ring_size"),
                                expandConfig,
                                value -> Component.literal(String.valueOf(value)),
                                tt("layer_ring_size"));

                AbstractWidget variantSlider = numberSlider(
                                t("layer_texture"),
                                variantConfig,
                                this::formatVariant,
                                tt("layer_texture"));

                AbstractWidget edgeNoiseSlider = numberSlider(
                                t("layer_edge_noise"),
                                edgeNoiseConfig,
                                this::formatPercent,
                                tt("layer_edge_noise"));

                AbstractWidget edgeErosionSlider = numberSlider(
                                t("layer_edge_erosion"),
                                edgeErosionConfig,
                                this::formatPercent,
                                tt("layer_edge_erosion"));

                // Initial state from the draft, which is unboxed and so must be non-null; all five
                // sliders share it.
                boolean enabled = configDraft.get(enabledConfig);
                mapSizeSlider.active = enabled;
                expandSlider.active = enabled;
                variantSlider.active = enabled;
                edgeNoiseSlider.active = enabled;
                edgeErosionSlider.active = enabled;

                // The callback repeats the five assignments above. A slider added here must be
                // added to both places, or it will ignore the toggle.
                addWidget(groupIndex, booleanToggle(
                                t("layer_enabled"),
                                enabledConfig,
                                tt("layer_enabled"),
                                value -> {
                                        mapSizeSlider.active = value;
                                        expandSlider.active = value;
                                        variantSlider.active = value;
                                        edgeNoiseSlider.active = value;
                                        edgeErosionSlider.active = value;
                                }));

                // Added after the toggle so the sliders appear below it, in the order listed.
                addWidget(groupIndex, mapSizeSlider);
                addWidget(groupIndex, expandSlider);
                addWidget(groupIndex, variantSlider);
                addWidget(groupIndex, edgeNoiseSlider);
                addWidget(groupIndex, edgeErosionSlider);
        }

        // Variants are stored zero-based but shown one-based
        private Component formatVariant(Integer value) {
                // For example, a stored value of 2 shows as 3.
                return Component.literal(String.valueOf(value + 1));
        }

        private Component formatPercent(Double value) {
                // Rounds half up, for example 0.375 gives round(37.5) = 38, shown as 38%.
                return Component.literal(((int) Math.round(value * 100)) + "%");
        }

        private static Component t(String key) {
                // Label key under gui.softimprints.config, for example t("layer_enabled").
                return Component.translatable("gui.softimprints.config." + key);
        }

        private static Component tt(String key) {
                // Tooltip key under tooltip.softimprints.config, using the same suffix as the
                // label.
                return Component.translatable("tooltip.softimprints.config." + key);
        }

        private static Component s(String key) {
                // Section heading key, for example s("layer.2") gives
                // gui.softimprints.section.layer.2.
                return Component.translatable("gui.softimprints.section." + key);
        }
}
