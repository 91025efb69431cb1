/*
 * Shows a wrapped, centered text label in a config list; the label can be hidden, and while hidden
 * it takes zero height and draws nothing. getHeight wraps the label to size the row, setBounds
 * wraps it again for the final width and caches the lines, and render draws those cached lines.
 * Render therefore relies on setBounds having been called with the current width.
 */
package com.obvelix.softimprints.client.ui.screen.component.list;

import com.obvelix.softimprints.client.util.UIUtils;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

public final class VisibilityLabelListElement implements ConfigListElement {
    private static final int HORIZONTAL_PADDING = 4;
    private static final int VERTICAL_PADDING = 2;

    private final Minecraft minecraft;
    private final Component label;
    private final int color;
    private final int fixedHeight;
    /**
     * The label starts hidden, so a new element takes no space until setVisible(true) is called.
     */
    private boolean visible = false;
    private int x;
    private int y;
    private int width;
    private int height;
    private List<FormattedCharSequence> lines = List.of();

    public VisibilityLabelListElement(Minecraft minecraft, Component label, int color, int fixedHeight) {
        this.minecraft = minecraft;
        this.label = label;
        this.color = color;
        this.fixedHeight = fixedHeight;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isVisible() {
        return this.visible;
    }

    @Override
    public int getHeight(int width) {
        // Returning 0 collapses the row entirely while the label is hidden.
        if (!this.visible) {
            return 0;
        }
        // Four pixels of padding sit on each side; the floor of 1 keeps the wrap width positive in
        // very narrow rows, so width 6 wraps at 1.
        int availableWidth = Math.max(1, width - HORIZONTAL_PADDING * 2);
        List<FormattedCharSequence> wrapped = this.minecraft.font.split(this.label, availableWidth);
        int lineCount = Math.max(1, wrapped.size());
        int wrappedH = lineCount * this.minecraft.font.lineHeight + VERTICAL_PADDING * 2;
        // The fixed height acts as a minimum. With a 9-pixel font line and fixedHeight 20, three
        // lines need 3*9+4 = 31, giving 31, while one line needs 13, giving 20.
        return Math.max(this.fixedHeight, wrappedH);
    }

    @Override
    public void setBounds(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        int avail = Math.max(1, width - HORIZONTAL_PADDING * 2);
        // This uses the same width formula as getHeight, so the drawn line count matches the
        // height the list reserved.
        this.lines = this.minecraft.font.split(this.label, avail);
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick, boolean hovered) {
        if (!this.visible) return;
        // If wrapping produced no lines, the whole label is drawn unwrapped as a single line.
        List<FormattedCharSequence> toRender = this.lines.isEmpty() ? List.of(this.label.getVisualOrderText()) : this.lines;
        int textH = toRender.size() * this.minecraft.font.lineHeight;
        // The clamp at 0 makes text taller than the row start at its top instead of above it.
        int drawY = this.y + Math.max(0, (this.height - textH) / 2);
        int centerX = this.x + this.width / 2;

        for (FormattedCharSequence line : toRender) {
            UIUtils.centeredText(graphics, this.minecraft.font, line, centerX, drawY, this.color);
            drawY += this.minecraft.font.lineHeight;
        }
    }
}
