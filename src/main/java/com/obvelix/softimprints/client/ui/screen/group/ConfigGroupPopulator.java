package com.obvelix.softimprints.client.ui.screen.group;

import com.obvelix.softimprints.client.ui.screen.component.ConfigList;
import com.obvelix.softimprints.client.ui.screen.component.ConfirmButton;
import com.obvelix.softimprints.client.ui.screen.component.draft.DraftBooleanButton;
import com.obvelix.softimprints.client.ui.screen.component.draft.DraftNumberSlider;
import com.obvelix.softimprints.client.ui.screen.component.list.CollapsibleBodyElement;
import com.obvelix.softimprints.client.ui.screen.component.list.CollapsibleSectionHeader;
import com.obvelix.softimprints.client.ui.screen.component.list.ConfigListElement;
import com.obvelix.softimprints.client.ui.screen.component.list.SeparatorListElement;
import com.obvelix.softimprints.config.ConfigDraft;
import com.obvelix.softimprints.config.ConfigValue;

import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.util.function.Function;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.network.chat.Component;

/**
 * Base class for populating config list groups.
 * Extracts common logic for adding sliders, toggles, and sections.
 *
 * @see CollapsibleSectionHeader
 */
public abstract class ConfigGroupPopulator {

        /**
         * Shared sizing: every option widget is WIDGET_WIDTH by OPTION_HEIGHT, and labels and
         * section headers use the shorter LABEL_HEIGHT rows.
         */
        protected static final int OPTION_HEIGHT = 20;
        protected static final int LABEL_HEIGHT = 12;
        protected static final int WIDGET_WIDTH = 120;

        /**
         * Every helper hands this same draft to the widgets it builds, so all controls of one
         * populator read and write one draft instance.
         */
        protected final ConfigList configList;
        protected final ConfigDraft configDraft;

        protected ConfigGroupPopulator(ConfigList configList, ConfigDraft configDraft) {
                this.configList = configList;
                this.configDraft = configDraft;
        }

        /**
         * Populate the configuration list for the specified group.
         */
        public abstract void populate(int groupIndex);

        // ========================================
        // Widget Creation Helpers
        // ========================================

        /**
         * Creates a number slider for a config value.
         */

        protected <T extends Number> AbstractWidget numberSlider(Component label, ConfigValue<T> configValue,
                        Function<T, Component> formatter, Component tooltip) {
                // The slider is bound to configDraft rather than to the config value alone, and
                // the formatter only controls the displayed text.
                return DraftNumberSlider.create(label, configValue, configDraft, WIDGET_WIDTH, OPTION_HEIGHT, formatter,
                                tooltip);
        }

        /**
         * Creates a boolean toggle button for a config value.
         */
        protected AbstractWidget booleanToggle(Component label, ConfigValue<Boolean> configValue, Component tooltip) {
                // Takes the same draft and size as the other widget helpers.
                return DraftBooleanButton.create(label, configValue, configDraft, WIDGET_WIDTH, OPTION_HEIGHT, tooltip);
        }

        /**
         * Creates a boolean toggle button that also calls a callback on change.
         * Useful for updating dependent widgets' active state.
         */
        protected AbstractWidget booleanToggle(Component label, ConfigValue<Boolean> configValue, Component tooltip,
                        Consumer<Boolean> onValueChanged) {
                // The callback lets a caller switch dependent widgets on or off when the toggle
                // changes.
                return DraftBooleanButton.create(label, configValue, configDraft, WIDGET_WIDTH, OPTION_HEIGHT, tooltip,
                                onValueChanged);
        }

        // ========================================
        // Structure Helpers
        // ========================================

        /**
         * Adds a label to the specified group.
         */
        protected void addLabel(int groupIndex, Component label) {
                // The row height passed here must match the label height so labels stack at
                // LABEL_HEIGHT.
                configList.addLabelToGroup(groupIndex, label, LABEL_HEIGHT);
        }

        /**
         * Adds a widget to the specified group.
         */
        protected void addWidget(int groupIndex, AbstractWidget widget) {
                // Rows added through this helper are always OPTION_HEIGHT tall, whatever the
                // widget's own height is.
                configList.addWidgetToGroup(groupIndex, widget, OPTION_HEIGHT);
        }

        /**
         * Adds a raw element to the specified group.
         * Used for complex elements that manage their own rendering/input (e.g., SearchListElement).
         */
        protected void addElement(int groupIndex, ConfigListElement element) {
                configList.addElementToGroup(groupIndex, element);
        }

        /**
         * Adds an empty line to the specified group.
         */
        protected void addEmptyLine(int groupIndex, int height) {
                configList.addEmptyLine(groupIndex, height);
        }

        /**
         * Adds a separator header to the specified group.
         */
        protected void addSeparator(int groupIndex) {
                // Header and footer take the same argument so a section's opening and closing
                // separators match.
                addElement(groupIndex, SeparatorListElement.header(8));
        }

        /**
         * Adds a separator footer to the specified group.
         */
        protected void addSeparatorFooter(int groupIndex) {
                addElement(groupIndex, SeparatorListElement.footer(8));
        }

        // ========================================
        // Collapsible Section Helper
        // ========================================

        /**
         * Adds a collapsible section with header and body.
         * Creates a {@link CollapsibleSectionHeader} and wraps the provided body
         * element in a {@link CollapsibleBodyElement}. Both are added to the group.
         *
         * @param groupIndex    The group to add elements to
         * @param label         The section header label
         * @param showWarning   Supplier that returns true to show warning marker (or null for no warning)
         * @param warnTooltip   Tooltip shown on the warning marker (or null for no tooltip)
         * @param body          The element to show/hide based on expanded state
         */
        protected void addCollapsibleSection(int groupIndex, Component label,
                        java.util.function.BooleanSupplier showWarning, Component warnTooltip,
                        ConfigListElement body) {
                // A new header per call, so each section keeps its own expanded state and its own
                // warning supplier.
                CollapsibleSectionHeader header = new CollapsibleSectionHeader(
                                Minecraft.getInstance(), label, showWarning, warnTooltip, LABEL_HEIGHT, false);
                // Visibility is read through header::isExpanded each time it is queried, so the
                // body follows the header without copying its state.
                CollapsibleBodyElement bodyWrapper = new CollapsibleBodyElement(body, header::isExpanded);
                // The callback is empty because the body already reads the header's state
                // directly, and nothing else needs notifying on toggle.
                header.setOnToggle(() -> {});
                // The header must be added before the body so the body sits directly beneath it in
                // the group.
                addElement(groupIndex, header);
                addElement(groupIndex, bodyWrapper);
        }

        /**
         * Variant with no warning marker, passing null for both the supplier and the tooltip.
         */
        protected void addCollapsibleSection(int groupIndex, Component label, ConfigListElement body) {
                addCollapsibleSection(groupIndex, label, null, null, body);
        }

        /**
         * Adds a section reset button at the end of a section.
         * Includes a separator footer, confirm button, and vertical spacing.
         *
         * @param groupIndex   The group to add to
         * @param resetAction  Action to run when confirmed (or null for no-op)
         */

        protected void addResetSectionButton(int groupIndex, Runnable resetAction) {
                // Order is fixed: closing separator, then the reset button, then 3 units of
                // spacing.
                addSeparatorFooter(groupIndex);
                // A null resetAction becomes a no-op, so the button always receives a runnable.
                addWidget(groupIndex, new ConfirmButton(
                                Component.translatable("gui.softimprints.config.reset_section"),
                                Component.translatable("gui.softimprints.config.reset_section_confirm"),
                                resetAction != null ? resetAction : () -> {}, 0, 0, WIDGET_WIDTH, OPTION_HEIGHT));
                addEmptyLine(groupIndex, 3);
        }

}
