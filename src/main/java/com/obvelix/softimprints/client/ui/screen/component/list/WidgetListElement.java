package com.obvelix.softimprints.client.ui.screen.component.list;

import com.obvelix.softimprints.client.util.UIUtils;

import net.minecraft.class_11909;
import net.minecraft.class_332;
import net.minecraft.class_339;

/** Wraps any single widget as a list row. */
public final class WidgetListElement implements ConfigListElement {

    private final class_339 widget;
    private final int height;

    public WidgetListElement(class_339 widget, int height) {
        this.widget = widget;
        // Clamped to at least 1 so the row never collapses to zero height.
        this.height = Math.max(1, height);
    }

    @Override
    public int getHeight(int width) {
        return height;
    }

    @Override
    public void setBounds(int x, int y, int width, int height) {
        // The widget is moved and resized to the row's bounds on every layout, overriding whatever
        // size it was built with.
        widget.method_46421(x);
        widget.method_46419(y);
        widget.method_25358(width);
        widget.method_53533(height);
    }

    @Override
    public void render(class_332 graphics, int mouseX, int mouseY, float partialTick, boolean hovered) {
        UIUtils.extractRenderState(widget, graphics, mouseX, mouseY, partialTick);
    }

    @Override
    public boolean mouseClicked(class_11909 event) {
        // Only click, release and drag are forwarded to the widget here.
        return widget.method_25402(event, false);
    }

    @Override
    public boolean mouseReleased(class_11909 event) {
        return widget.method_25406(event);
    }

    @Override
    public boolean mouseDragged(class_11909 event, double dragX, double dragY) {
        return widget.method_25403(event, dragX, dragY);
    }
}
