/*
 * Lets plugin code add labels, widgets and spacers to one group of a ConfigList without holding
 * the list itself. The of method returns an implementation that forwards each call to the list
 * with groupIndex fixed.
 */
package com.obvelix.softimprints.ui.component.list;

import com.obvelix.softimprints.client.ui.screen.component.ConfigList;
import com.obvelix.softimprints.client.ui.screen.component.list.LabelWithWarningListElement;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.network.chat.Component;

/**
 * Appends rows to one group of the config list, for plugins' settings.
 */
public interface GroupBuilder {
    void label(Component label, Component tooltip);

    void widget(AbstractWidget widget);

    void spacer(int height);

    /**
     * Rows as tall as ConfigGroupPopulator's: labels 12, widgets 20 (widgets are resized to the row).
     */
    static GroupBuilder of(ConfigList list, int groupIndex) {
        return new GroupBuilder() {
            @Override
            public void label(Component label, Component tooltip) {
                // Each label row gets a new element built from the running Minecraft instance and
                // a condition that is always false.
                list.addElementToGroup(groupIndex,
                        new LabelWithWarningListElement(Minecraft.getInstance(), label, tooltip, 12, () -> false));
            }

            @Override
            public void widget(AbstractWidget widget) {
                list.addWidgetToGroup(groupIndex, widget, 20);
            }

            @Override
            public void spacer(int height) {
                // The height is passed on unchanged, so the caller chooses the size of each
                // spacer.
                list.addEmptyLine(groupIndex, height);
            }
        };
    }
}
