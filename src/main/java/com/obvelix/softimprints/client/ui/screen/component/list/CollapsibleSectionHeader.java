/*
 * Draws a clickable section header made of an arrow marker and a word-wrapped label, with an
 * optional "!" warning icon at the right edge. A left click inside the row flips the expanded flag
 * and runs the toggle callback. Layout follows the list's cycle: getHeight measures, setBounds
 * stores the position and wraps the label, and render draws and records where the mouse is.
 * renderTooltip depends on that record, so it must follow render within a frame.
 */
package com.obvelix.softimprints.client.ui.screen.component.list;

import com.obvelix.softimprints.client.util.UIUtils;

import java.util.List;
import java.util.function.BooleanSupplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

/**
 * A collapsible section header row with toggle arrow, wrapped text label, and optional warning icon.
 */
public final class CollapsibleSectionHeader implements ConfigListElement {
    private static final int HORIZONTAL_PADDING = 4;
    private static final int VERTICAL_PADDING = 2;
    private static final String ARROW_COLLAPSED = "> ";
    private static final String ARROW_EXPANDED = "v ";
    private static final int COLOR_NORMAL = 0xFFCFCFCF;
    private static final int COLOR_HOVERED = 0xFFFFFFFF;

    // warning icon constants
    private static final int WARN_ICON_WIDTH = 11;
    private static final int WARN_COLOR = 0xFFFF8800;
    private static final int WARN_COLOR_HOVERED = 0xFFFFAA00;
    private static final int TOOLTIP_MAX_WIDTH = 160;

    private final Minecraft minecraft;
    private final Component label;
    /**
     * Clamped to at least 1 in the constructor, so a row never measures zero height.
     */
    private final int minHeight;
    
    /**
     * May be null (the four-argument constructor passes null), which means the warning icon and
     * tooltip never appear.
     */
    private final BooleanSupplier showWarning;
    private final Component warningTooltip;

    private boolean expanded;
    /**
     * Never null: setOnToggle replaces a null argument with a no-op, so mouseClicked can call it
     * without checking.
     */
    private Runnable onToggle = () -> {};

    private int x;
    private int y;
    private int width;
    private int height;
    /**
     * Empty until setBounds runs; render falls back to the unwrapped label in that case.
     */
    private List<FormattedCharSequence> lines = List.of();

    /**
     * Set in render from the whole row area, not just the icon, and read later by renderTooltip.
     */
    private boolean tooltipHovered;
    private int lastMouseX;
    private int lastMouseY;

    public CollapsibleSectionHeader(Minecraft minecraft, Component label, int minHeight, boolean initiallyExpanded) {
        this(minecraft, label, null, null, minHeight, initiallyExpanded);
    }

    public CollapsibleSectionHeader(Minecraft minecraft, Component label, BooleanSupplier showWarning, 
                                    Component warningTooltip, int minHeight, boolean initiallyExpanded) {
        this.minecraft = minecraft;
        this.label = label;
        this.showWarning = showWarning;
        this.warningTooltip = warningTooltip;
        this.minHeight = Math.max(1, minHeight);
        this.expanded = initiallyExpanded;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setOnToggle(Runnable onToggle) {
        this.onToggle = onToggle != null ? onToggle : () -> {};
    }

    @Override
    public int getHeight(int width) {
        String arrow = expanded ? ARROW_EXPANDED : ARROW_COLLAPSED;
        int arrowWidth = minecraft.font.width(arrow);
        // The arrow width is subtracted because the label starts after it. The two arrow strings
        // can differ in width, so the wrap and the height can change after a toggle.
        int availableWidth = Math.max(1, width - (HORIZONTAL_PADDING * 2) - arrowWidth);
        List<FormattedCharSequence> wrapped = minecraft.font.split(label, availableWidth);
        int lineCount = Math.max(1, wrapped.size());
        // As an example with a line height of 9, two wrapped lines give 2 * 9 + 4 = 22. With a
        // minHeight of 20 the result is 22.
        int wrappedHeight = (lineCount * minecraft.font.lineHeight) + (VERTICAL_PADDING * 2);
        return Math.max(minHeight, wrappedHeight);
    }

    @Override
    public void setBounds(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;

        this.height = height;
        String arrow = expanded ? ARROW_EXPANDED : ARROW_COLLAPSED;
        int arrowWidth = minecraft.font.width(arrow);
        int availableWidth = Math.max(1, width - (HORIZONTAL_PADDING * 2) - arrowWidth);
        // Wraps with the same width rule as getHeight, so the drawn lines match the measured
        // height for the arrow current at layout time; after a toggle the list must call setBounds
        // again to rewrap.
        this.lines = minecraft.font.split(label, availableWidth);
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick, boolean hovered) {
        // the warning icon is drawn only while the supplier reports true
        boolean warn = (showWarning != null) && showWarning.getAsBoolean();
        
        // renders the wrapped section header label
        int color = hovered ? COLOR_HOVERED : COLOR_NORMAL;
        String arrow = expanded ? ARROW_EXPANDED : ARROW_COLLAPSED;
        int arrowWidth = minecraft.font.width(arrow);
        // The arrow is centred as a single line, while the label block below is centred by its
        // full height; Math.max keeps either from starting above the row top.
        int textY = y + Math.max(0, (height - minecraft.font.lineHeight) / 2);
        UIUtils.text(graphics, minecraft.font, arrow, x + HORIZONTAL_PADDING, textY, color, false);

        List<FormattedCharSequence> toRender = lines.isEmpty() ? List.of(label.getVisualOrderText()) : lines;
        int textHeight = toRender.size() * minecraft.font.lineHeight;
        int drawY = y + Math.max(0, (height - textHeight) / 2);
        int drawX = x + HORIZONTAL_PADDING + arrowWidth;
        for (FormattedCharSequence line : toRender) {
            UIUtils.text(graphics, minecraft.font, line, drawX, drawY, color, false);
            drawY += minecraft.font.lineHeight;
        }

        tooltipHovered = mouseX >= x && mouseX < x + width && mouseY >= y && mouseY < y + height;
        lastMouseX = mouseX;
        lastMouseY = mouseY;

        if (!warn) return;

        int iconX = x + width - WARN_ICON_WIDTH;
        // The icon sits in the rightmost 11 pixels, one pixel below the vertical centre. The hover
        // test spans the full row height rather than the glyph height.
        int iconY = y + (height - minecraft.font.lineHeight) / 2 + 1;
        boolean overIcon = mouseX >= iconX && mouseX < iconX + WARN_ICON_WIDTH && mouseY >= y && mouseY < y + height;
        int iconColor = overIcon ? WARN_COLOR_HOVERED : WARN_COLOR;
        UIUtils.text(graphics, minecraft.font, "!", iconX + 2, iconY, iconColor, false);
    }

    @Override
    public void renderTooltip(GuiGraphics graphics, int mouseX, int mouseY) {
        // The tooltip needs a recorded hover from the last render, a non-null text and a warning
        // that is still active when checked.
        if (!tooltipHovered || warningTooltip == null) return;
        if (showWarning == null || !showWarning.getAsBoolean()) return;
        List<FormattedCharSequence> tooltipLines = minecraft.font.split(warningTooltip, TOOLTIP_MAX_WIDTH);
        UIUtils.tooltip(graphics, minecraft.font, tooltipLines, lastMouseX, lastMouseY);
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // Only the left button (0) toggles; other buttons and clicks outside the stored bounds
        // return false so the list can route them elsewhere.
        if (button != 0) return false;
        if (mouseX < x || mouseX >= x + width || mouseY < y || mouseY >= y + height) return false;
        expanded = !expanded;
        // The callback runs after the flip, so it sees the new expanded state.
        onToggle.run();
        return true;
    }
}
