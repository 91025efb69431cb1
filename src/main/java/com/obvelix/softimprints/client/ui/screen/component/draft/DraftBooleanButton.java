/*
 * Builds an on/off cycle button tied to a boolean entry of a config draft. The button starts from
 * the draft's current value, and each click writes the new value back to the draft and then passes
 * it to an optional callback.
 */
package com.obvelix.softimprints.client.ui.screen.component.draft;

import com.obvelix.softimprints.config.ConfigDraft;
import com.obvelix.softimprints.config.ConfigValue;

import java.util.function.Consumer;

import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.CycleButton;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.network.chat.Component;

public class DraftBooleanButton {
    public static AbstractWidget create(Component label, ConfigValue<Boolean> configValue, ConfigDraft draft, int width, int height, Component tooltip) {
        // Delegates with a no-op callback, so clicks only update the draft.
        return create(label, configValue, draft, width, height, tooltip, value -> {
        });
    }

    public static AbstractWidget create(Component label, ConfigValue<Boolean> configValue, ConfigDraft draft, int width, int height, Component tooltip, Consumer<Boolean> onValueChanged) {
        var button = CycleButton.onOffBuilder(draft.get(configValue)).create(0, 0, width, height, label, (btn, value) -> {
            // The draft is updated before the callback runs, so a callback that reads the draft
            // already sees the new value.
            draft.set(configValue, value);
            onValueChanged.accept(value);
        });
        button.setTooltip(Tooltip.create(tooltip));
        return button;
    }
}
