/*
 * Adapts one AbstractWidget to the ConfigListElement row contract. The list reads a fixed row
 * height, pushes the row's bounds onto the widget, and then has rendering and mouse press, release
 * and drag events forwarded straight to the widget.
 */
package com.obvelix.softimprints.client.ui.screen.component.list;

import com.obvelix.softimprints.client.util.UIUtils;

import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;

/** Wraps any single widget as a list row. */
public final class WidgetListElement implements ConfigListElement {

    private final AbstractWidget widget;
    private final int height;

    public WidgetListElement(AbstractWidget widget, int height) {
        this.widget = widget;
        // Clamped so that a zero or negative height still yields a one-pixel row.
        this.height = Math.max(1, height);
    }

    @Override
    public int getHeight(int width) {
        // The width argument is ignored, so wrapping never changes the row height.
        return height;
    }

    @Override
    public void setBounds(int x, int y, int width, int height) {
        // The bounds are written onto the widget on every call, so its position is whatever the
        // list last assigned.
        widget.setX(x);
        widget.setY(y);
        widget.setWidth(width);
        widget.setHeight(height);
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick, boolean hovered) {
        UIUtils.extractRenderState(widget, graphics, mouseX, mouseY, partialTick);
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event) {
        return widget.mouseClicked(event, false);
    }

    @Override
    public boolean mouseReleased(MouseButtonEvent event) {
        return widget.mouseReleased(event);
    }

    @Override
    public boolean mouseDragged(MouseButtonEvent event, double dragX, double dragY) {
        return widget.mouseDragged(event, dragX, dragY);
    }
}
