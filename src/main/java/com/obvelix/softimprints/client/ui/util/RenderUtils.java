/*
 * Draws one line of text inside a rectangle, centering it when it fits and otherwise clipping it
 * and sliding it back and forth over time.
 */
package com.obvelix.softimprints.client.ui.util;

import net.minecraft.util.Util;
import net.minecraft.network.chat.Component;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.util.Mth;

public class RenderUtils {
    public static void renderScrollingString(GuiGraphics guiGraphics, Font font, Component text, int startX, int endX, int startY, int endY, int color) {
        // Centers on the rectangle's horizontal midpoint, so 20 and 120 give 70.
        int avg = (startX + endX) / 2;
        renderScrollingString(guiGraphics, font, text, avg, startX, endX, startY, endY, color);
    }

    public static void renderScrollingString(GuiGraphics guiGraphics, Font font, Component text, int centerX, int startX, int endX, int startY, int endY, int color) {
        int textWidth = font.width(text);

        int textY = (startY + endY - 9) / 2 + 1;
        int areaWidth = endX - startX;
        if (textWidth > areaWidth) {
            // Scrolling text
            int overflow = textWidth - areaWidth;
            double time = Util.getMillis() / 1000.0;
            // One full back-and-forth cycle takes half a second per overflowing pixel, with a
            // three-second minimum, so 40 pixels of overflow give 20 seconds.
            double scrollSpeed = Math.max(overflow * 0.5, 3.0);
            // The nested sine and cosine keep progress between 0 and 1 and slow it near each end,
            // so the text pauses at both edges.
            double scrollProgress = Math.sin(Math.PI / 2.0D * Math.cos(Math.PI * 2.0D * time / scrollSpeed)) / 2.0D + 0.5D;
            double textOffset = Mth.lerp(scrollProgress, 0.0D, overflow);

            guiGraphics.enableScissor(startX, startY, endX, endY);
            guiGraphics.drawString(font, text, startX - (int) textOffset, textY, color);
            guiGraphics.disableScissor();
        } else {
            // Centered text
            int textX = Mth.clamp(centerX, startX + textWidth / 2, endX - textWidth / 2);
            guiGraphics.drawCenteredString(font, text, textX, textY, color);
        }
    }
}
