/*
 * Draws a word-wrapped label centred in its row. It measures its height from the wrapped line
 * count, then wraps again in setBounds with the same width rule so the drawn lines match the
 * measured height. The text turns white when the row is hovered.
 */
package com.obvelix.softimprints.client.ui.screen.component.list;

import com.obvelix.softimprints.client.util.UIUtils;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

public final class LabelListElement implements ConfigListElement {
    private static final int HORIZONTAL_PADDING = 4;
    private static final int VERTICAL_PADDING = 2;
    private static final int COLOR_NORMAL = 0xFFCFCFCF;
    private static final int COLOR_HOVERED = 0xFFFFFFFF;

    private final Minecraft minecraft;
    private final Component label;
    private final int minHeight;

    private List<FormattedCharSequence> lines = List.of();
    private int x;
    private int y;
    private int width;
    private int height;

    public LabelListElement(Minecraft minecraft, Component label, int minHeight) {
        this.minecraft = minecraft;
        this.label = label;
        this.minHeight = Math.max(1, minHeight);
    }

    @Override
    public int getHeight(int width) {
        // Padding on both sides is removed before wrapping; the width is kept at 1 or more so
        // wrapping never receives zero or a negative width.
        int availableWidth = Math.max(1, width - (HORIZONTAL_PADDING * 2));
        List<FormattedCharSequence> wrapped = minecraft.font.split(label, availableWidth);
        int lineCount = Math.max(1, wrapped.size());
        // For example, with a line height of 9 and three lines the result is 3 * 9 + 4 = 31 unless
        // minHeight is larger.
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
        int color = hovered ? COLOR_HOVERED : COLOR_NORMAL;
        // Falls back to a single unwrapped line if render runs before setBounds has filled the
        // list.
        List<FormattedCharSequence> wrappedLines = lines.isEmpty() ? List.of(label.getVisualOrderText()) : lines;
        int textBlockHeight = wrappedLines.size() * minecraft.font.lineHeight;
        // Centres the text block vertically. If the block is taller than the row, Math.max pins it
        // to the top; for example, height 20 and two 9-pixel lines start 1 pixel down.
        int drawY = y + Math.max(0, (height - textBlockHeight) / 2);
        int centerX = x + width / 2;
        for (FormattedCharSequence line : wrappedLines) {
            UIUtils.centeredText(graphics, minecraft.font, line, centerX, drawY, color);
            drawY += minecraft.font.lineHeight;
        }
    }
}
