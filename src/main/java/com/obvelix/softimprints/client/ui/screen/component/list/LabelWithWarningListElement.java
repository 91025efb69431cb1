/*
 * Draws a word-wrapped, centred label and adds an orange "!" at the right edge while the warning
 * supplier returns true. Height is measured from the wrapped line count, and setBounds wraps again
 * with the same width. Render records whether the mouse is over the row, and renderTooltip uses
 * that record, so render must run first in each frame.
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
 * Displays a multiline label centered, and renders an inline "!" warning icon at the right
 * edge of the row while the warning supplier reports true. The tooltip is shown when the row is hovered.
 */
public final class LabelWithWarningListElement implements ConfigListElement {
    private static final int HORIZONTAL_PADDING = 4;
    private static final int VERTICAL_PADDING = 2;
    private static final int WARN_ICON_WIDTH = 11;
    private static final int WARN_COLOR = 0xFFFF8800;
    private static final int WARN_COLOR_HOVERED = 0xFFFFAA00;
    private static final int TOOLTIP_MAX_WIDTH = 160;

    private final Minecraft minecraft;
    private final Component label;
    private final Component tooltip;
    private final int minHeight;
    /**
     * Called on every render without a null check, so a non-null supplier is required.
     */
    private final BooleanSupplier showWarning;

    private int x;
    private int y;
    private int width;
    private int height;
    private List<FormattedCharSequence> lines = List.of();
    /**
     * Covers the whole row; it is updated on each render whether or not the warning is active.
     */
    private boolean tooltipHovered;
    private int lastMouseX;
    private int lastMouseY;

    public LabelWithWarningListElement(Minecraft minecraft, Component label, Component tooltip, int minHeight, BooleanSupplier showWarning) {
        this.minecraft = minecraft;
        this.label = label;
        this.tooltip = tooltip;
        this.minHeight = Math.max(1, minHeight);
        this.showWarning = showWarning;
    }

    @Override
    public int getHeight(int width) {
        int availableWidth = Math.max(1, width - (HORIZONTAL_PADDING * 2));
        List<FormattedCharSequence> wrapped = minecraft.font.split(label, availableWidth);
        int lineCount = Math.max(1, wrapped.size());
        int wrappedHeight = (lineCount * minecraft.font.lineHeight) + (VERTICAL_PADDING * 2);
        return Math.max(minHeight, wrappedHeight);
    }

    @Override
    public void setBounds(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        int availableWidth = Math.max(1, width - (HORIZONTAL_PADDING * 2));
        this.lines = minecraft.font.split(label, availableWidth);
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick, boolean hovered) {
        // Read once per frame so the icon and the early return below rely on the same answer.
        boolean warn = showWarning.getAsBoolean();

        // The colours match LabelListElement: white on hover, light grey otherwise.
        int labelColor = hovered ? 0xFFFFFFFF : 0xFFCFCFCF;
        List<FormattedCharSequence> toRender = lines.isEmpty() ? List.of(label.getVisualOrderText()) : lines;
        int textHeight = toRender.size() * minecraft.font.lineHeight;
        int drawY = y + Math.max(0, (height - textHeight) / 2);
        int centerX = x + width / 2;
        for (FormattedCharSequence line : toRender) {
            UIUtils.centeredText(graphics, minecraft.font, line, centerX, drawY, labelColor);
            drawY += minecraft.font.lineHeight;
        }

        // The hover state is stored before the warning check so the tooltip can still appear when
        // no icon is drawn.
        tooltipHovered = mouseX >= x && mouseX < x + width && mouseY >= y && mouseY < y + height;
        lastMouseX = mouseX;
        lastMouseY = mouseY;
        if (!warn) return;

        int iconX = x + width - WARN_ICON_WIDTH;
        // Places the glyph one pixel below the vertical centre of a single line; the 2-pixel x
        // offset inside the 11-pixel slot keeps it off the right edge.
        int iconY = y + (height - minecraft.font.lineHeight) / 2 + 1;
        // Only the icon colour depends on this test, which uses the icon's columns and the full
        // row height; the tooltip relies on the whole-row test above.
        boolean overIcon = mouseX >= iconX && mouseX < iconX + WARN_ICON_WIDTH && mouseY >= y && mouseY < y + height;
        int iconColor = overIcon ? WARN_COLOR_HOVERED : WARN_COLOR;
        UIUtils.text(graphics, minecraft.font, "!", iconX + 2, iconY, iconColor, false);
    }

    @Override
    public void renderTooltip(GuiGraphics graphics, int mouseX, int mouseY) {
        // Unlike CollapsibleSectionHeader, this does not check the warning supplier, so the
        // tooltip appears on any hover of the row.
        if (!tooltipHovered) return;
        // The tooltip text is wrapped at 160 pixels and drawn at the mouse position recorded
        // during render.
        List<FormattedCharSequence> tooltipLines = minecraft.font.split(tooltip, TOOLTIP_MAX_WIDTH);
        UIUtils.tooltip(graphics, minecraft.font, tooltipLines, lastMouseX, lastMouseY);
    }
}
