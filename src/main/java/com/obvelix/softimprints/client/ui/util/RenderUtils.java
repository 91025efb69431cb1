package com.obvelix.softimprints.client.ui.util;

import net.minecraft.class_156;
import net.minecraft.class_2561;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_3532;

public class RenderUtils {
    public static void renderScrollingString(class_332 guiGraphics, class_327 font, class_2561 text, int startX, int endX, int startY, int endY, int color) {
        int avg = (startX + endX) / 2;
        renderScrollingString(guiGraphics, font, text, avg, startX, endX, startY, endY, color);
    }

    public static void renderScrollingString(class_332 guiGraphics, class_327 font, class_2561 text, int centerX, int startX, int endX, int startY, int endY, int color) {
        int textWidth = font.method_27525(text);

        int textY = (startY + endY - 9) / 2 + 1;
        int areaWidth = endX - startX;
        if (textWidth > areaWidth) {
            // Scrolling text
            int overflow = textWidth - areaWidth;
            double time = class_156.method_658() / 1000.0;
            // Half a second per overflowing pixel, at least 3 s; 20 px overflow gives 10 s.
            double scrollSpeed = Math.max(overflow * 0.5, 3.0);
            // Sine of a cosine eases between 0 and 1, pausing at both ends; one back-and-forth
            // takes scrollSpeed seconds.
            double scrollProgress = Math.sin(Math.PI / 2.0D * Math.cos(Math.PI * 2.0D * time / scrollSpeed)) / 2.0D + 0.5D;
            double textOffset = class_3532.method_16436(scrollProgress, 0.0D, overflow);

            guiGraphics.method_44379(startX, startY, endX, endY);
            guiGraphics.method_27535(font, text, startX - (int) textOffset, textY, color);
            guiGraphics.method_44380();
        } else {
            // Centered text
            int textX = class_3532.method_15340(centerX, startX + textWidth / 2, endX - textWidth / 2);
            guiGraphics.method_27534(font, text, textX, textY, color);
        }
    }
}
