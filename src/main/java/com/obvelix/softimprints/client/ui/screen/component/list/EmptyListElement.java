/*
 * A fixed-height blank row that draws nothing and ignores its bounds, used to add vertical space
 * to a list.
 */
package com.obvelix.softimprints.client.ui.screen.component.list;

import net.minecraft.client.gui.GuiGraphics;

/**
 * Empty list element.
 */
public final class EmptyListElement implements ConfigListElement {
    private final int height;

    public EmptyListElement(int height) {
        // Clamped to at least 1, so even a zero or negative request keeps a visible gap.
        this.height = Math.max(1, height);
    }

    @Override
    public int getHeight(int width) {
        return height;
    }

    @Override
    public void setBounds(int x, int y, int width, int height) {
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick, boolean hovered) {
    }
}
