/*
 * Builds the general group of the config screen. It adds the master toggle and step distance, then
 * cache tick rates, then the decay, block-limit, model-contact and compatibility blocks, then a
 * reset button. Where a toggle governs other widgets, those widgets are created first. Their
 * active state is then set from the draft and kept in sync by the toggle's callback, and they are
 * added after the toggle so they sit below it. The compatibility block lets each registered plugin
 * append rows to the same list and group.
 */
package com.obvelix.softimprints.client.ui.screen.group;

import com.obvelix.softimprints.api.plugin.ImprintPlugin;
import com.obvelix.softimprints.client.plugin.ImprintPlugins;
import com.obvelix.softimprints.client.ui.screen.component.ConfigList;
import com.obvelix.softimprints.config.ConfigDraft;
import com.obvelix.softimprints.config.SIConfig;
import com.obvelix.softimprints.ui.component.list.GroupBuilder;
import com.obvelix.softimprints.ui.context.ConfigSession;

import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.network.chat.Component;

/**
 * General configuration group: core imprint behavior settings.
 * <ul>
 *   <li>Enable/disable toggle</li>
 *   <li>Cache tick rates</li>
 *   <li>Decay settings (time-based decay)</li>
 *   <li>Block limit settings</li>
 *   <li>Model contact settings</li>
 *   <li>Ecliptic Seasons compatibility</li>
 * </ul>
 */
public final class GeneralGroupPopulator extends ConfigGroupPopulator {

        /**
         * Handed to the reset button at the end of the group; the base class turns null into a
         * no-op.
         */
        private final Runnable resetSectionAction;

        public GeneralGroupPopulator(ConfigList configList, ConfigDraft configDraft, Runnable resetSectionAction) {
                super(configList, configDraft);
                this.resetSectionAction = resetSectionAction;
        }

        @Override
        public void populate(int groupIndex) {
                // --- General controls ---

                addEmptyLine(groupIndex, 4);
                // The master toggle has no callback, so turning it off does not grey out any of
                // the widgets below.
                addWidget(groupIndex, booleanToggle(
                                t("enable_imprints"),
                                SIConfig.ENABLE_IMPRINTS,
                                tt("enable_imprints")));

                // Shows two decimals, for example 0.5 as 0.50. String.format uses the default
                // locale, so the decimal mark can be a comma.
                addWidget(groupIndex, numberSlider(
                                t("step_distance"),
                                SIConfig.IMPRINT_STEP_DISTANCE,
                                value -> Component.literal(String.format("%.2f", value)),
                                tt("step_distance")));

                // --- Cache settings ---

                addEmptyLine(groupIndex, 3);
                // The cache sliders below show the raw stored integer.
                addLabel(groupIndex, s("general.cache"));

                addWidget(groupIndex, numberSlider(
                                t("write_check_tickrate"),
                                SIConfig.IMPRINT_WRITE_CHECK_TICKRATE,
                                value -> Component.literal(String.valueOf(value)),
                                tt("write_check_tickrate")));

                addWidget(groupIndex, numberSlider(
                                t("chunk_rebuild_tickrate"),
                                SIConfig.IMPRINT_CHUNK_REBUILD_TICKRATE,
                                value -> Component.literal(String.valueOf(value)),
                                tt("chunk_rebuild_tickrate")));

                // --- Optional features ---

                addDecayControls(groupIndex);
                // The order of these calls is the order of the blocks on screen; each helper adds
                // its own widgets directly to the group.
                addLimitControls(groupIndex);
                addModelContactControls(groupIndex);
                addCompatibilityControls(groupIndex);

                // --- Section footer ---

                addEmptyLine(groupIndex, 3);
                // Adds the separator footer, the confirm button and trailing spacing.
                addResetSectionButton(groupIndex, resetSectionAction);
        }

        /**
         * The slider is built before its toggle so the toggle's callback can capture it. The
         * widgets are added toggle first, then slider.
         */
        private void addDecayControls(int groupIndex) {
                AbstractWidget decaySlider = numberSlider(
                                t("decay_ticks"),
                                SIConfig.IMPRINT_DECAY_TICKS,
                                value -> Component.literal(String.valueOf(value)),
                                tt("decay_ticks"));
                // Initial state comes from the draft, so an unsaved toggle change is kept when the
                // group is rebuilt. The draft value is unboxed here, so it must not be null.
                decaySlider.active = configDraft.get(SIConfig.IMPRINT_ENABLE_TIME_DECAY);

                // The callback receives the new toggle value and switches the slider on or off
                // immediately, without waiting for a save.
                addWidget(groupIndex, booleanToggle(
                                t("enable_time_decay"),
                                SIConfig.IMPRINT_ENABLE_TIME_DECAY,
                                tt("enable_time_decay"),
                                value -> decaySlider.active = value));
                addWidget(groupIndex, decaySlider);
        }

        /**
         * Same pattern as addDecayControls: the limit slider is active only while the draft's
         * limit toggle is on.
         */
        private void addLimitControls(int groupIndex) {
                AbstractWidget limitSlider = numberSlider(
                                t("block_limit"),
                                SIConfig.IMPRINT_BLOCK_LIMIT,
                                value -> Component.literal(String.valueOf(value)),
                                tt("block_limit"));
                limitSlider.active = configDraft.get(SIConfig.IMPRINT_ENABLE_LIMIT);

                addWidget(groupIndex, booleanToggle(
                                t("enable_limit"),
                                SIConfig.IMPRINT_ENABLE_LIMIT,
                                tt("enable_limit"),
                                value -> limitSlider.active = value));
                addWidget(groupIndex, limitSlider);
        }

        /**
         * Five dependent widgets under one toggle. The initial state and the callback must list
         * the same widgets, or one would start or stay in the wrong state.
         */
        private void addModelContactControls(int groupIndex) {
                addEmptyLine(groupIndex, 3);
                addLabel(groupIndex, s("general.model_contact"));

                AbstractWidget snapshotIntervalSlider = numberSlider(
                                t("snapshot_interval"),
                                SIConfig.IMPRINT_SNAPSHOT_INTERVAL,
                                value -> Component.literal(String.valueOf(value)),
                                tt("snapshot_interval"));
                AbstractWidget accumulateSnapshotsToggle = booleanToggle(
                                t("accumulate_snapshots"),
                                SIConfig.IMPRINT_ACCUMULATE_SNAPSHOTS,
                                tt("accumulate_snapshots"));
                // Contact band height shows two decimals and rotation step shows one, for example
                // 0.25 and 22.5.
                AbstractWidget contactBandSlider = numberSlider(
                                t("contact_band_height"),
                                SIConfig.IMPRINT_CONTACT_BAND_HEIGHT,
                                value -> Component.literal(String.format("%.2f", value)),
                                tt("contact_band_height"));
                AbstractWidget rotationDegreesSlider = numberSlider(
                                t("rotation_step_degrees"),
                                SIConfig.IMPRINT_ROTATION_STEP_DEGREES,
                                value -> Component.literal(String.format("%.1f", value)),
                                tt("rotation_step_degrees"));
                AbstractWidget rotationCooldownSlider = numberSlider(
                                t("rotation_step_cooldown_ticks"),
                                SIConfig.IMPRINT_ROTATION_STEP_COOLDOWN_TICKS,
                                value -> Component.literal(String.valueOf(value)),
                                tt("rotation_step_cooldown_ticks"));

                // Read once and applied to all five widgets. The draft value must be non-null
                // because it is unboxed.
                boolean enabled = configDraft.get(SIConfig.IMPRINT_MODEL_CONTACT);
                snapshotIntervalSlider.active = enabled;
                accumulateSnapshotsToggle.active = enabled;
                contactBandSlider.active = enabled;
                rotationDegreesSlider.active = enabled;
                rotationCooldownSlider.active = enabled;

                // The callback mirrors the initial assignments above, so the five widgets follow
                // the toggle as it changes.
                addWidget(groupIndex, booleanToggle(
                                t("model_contact"),
                                SIConfig.IMPRINT_MODEL_CONTACT,
                                tt("model_contact"),
                                value -> {
                                        snapshotIntervalSlider.active = value;
                                        accumulateSnapshotsToggle.active = value;
                                        contactBandSlider.active = value;
                                        rotationDegreesSlider.active = value;
                                        rotationCooldownSlider.active = value;
                                }));
                // Added after the toggle so they appear beneath it in the listed order.
                addWidget(groupIndex, snapshotIntervalSlider);
                addWidget(groupIndex, accumulateSnapshotsToggle);
                addWidget(groupIndex, contactBandSlider);
                addWidget(groupIndex, rotationDegreesSlider);
                addWidget(groupIndex, rotationCooldownSlider);
        }

        private void addCompatibilityControls(int groupIndex) {
                // Checked once here; the result decides both whether the section appears and
                // whether the toggle is added.
                boolean eclipticAvailable = SIConfig.ENABLE_ECLIPTIC_SEASONS_COMPAT.isAvailable();
                // With no toggle and no plugin, not even the label is added, and no spacing is
                // left in its place.
                if (!eclipticAvailable && ImprintPlugins.plugins().isEmpty()) {
                        return;
                }
                // At least one of the toggle or a plugin exists at this point, so the label always
                // has something under it.
                addLabel(groupIndex, s("general.compat"));
                if (eclipticAvailable) {
                        addWidget(groupIndex, booleanToggle(
                                        t("ecliptic_compat"),
                                        SIConfig.ENABLE_ECLIPTIC_SEASONS_COMPAT,
                                        tt("ecliptic_compat")));
                }
                // Plugins append their own rows, editing the screen's draft.
                GroupBuilder builder = GroupBuilder.of(configList, groupIndex);
                // One builder and one session are shared by all plugins, which run in the order
                // ImprintPlugins.plugins() returns them. Rows from later plugins come after those
                // of earlier ones.
                ConfigSession session = new ConfigSession(configDraft);
                for (ImprintPlugin plugin : ImprintPlugins.plugins()) {
                        plugin.buildSettings(builder, session);
                }
        }

        // --- Translation helpers ---

        private static Component t(String key) {
                // Label key, for example t("decay_ticks") gives
                // gui.softimprints.config.decay_ticks.
                return Component.translatable("gui.softimprints.config." + key);
        }

        private static Component tt(String key) {
                // Tooltip key under tooltip.softimprints.config, paired with the same suffix as
                // the label.
                return Component.translatable("tooltip.softimprints.config." + key);
        }

        private static Component s(String key) {
                // Section heading key, for example s("general.cache") gives
                // gui.softimprints.section.general.cache.
                return Component.translatable("gui.softimprints.section." + key);
        }
}
