/*
 * Draws a full-width horizontal separator line in a config list, using the screen's header or
 * footer separator texture and centering the line vertically within a row of configurable height.
 * The two factory methods choose the texture. setBounds records where the row sits, and render
 * draws the 2-pixel line at that position.
 */
package com.obvelix.softimprints.client.ui.screen.component.list;

import com.obvelix.softimprints.client.util.UIUtils;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;

public final class SeparatorListElement implements ConfigListElement {
    private static final int LINE_HEIGHT = 2;
    private final int totalHeight;
    private final boolean useFooter;
    private int x;
    private int y;
    private int width;

    private SeparatorListElement(int totalHeight, boolean useFooter) {
        // The row is never shorter than the line itself, so header(0) still gets height 2 and the
        // centering offset in render never goes negative.
        this.totalHeight = Math.max(LINE_HEIGHT, totalHeight);
        this.useFooter = useFooter;
    }

    public static SeparatorListElement header(int totalHeight) {
        return new SeparatorListElement(totalHeight, false);
    }

    public static SeparatorListElement footer(int totalHeight) {
        return new SeparatorListElement(totalHeight, true);
    }

    @Override
    public boolean isFullWidth() {
        return true;
    }

    @Override
    public int getHeight(int width) {
        return this.totalHeight;
    }

    @Override
    public void setBounds(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick, boolean hovered) {
        // This centers the line in the row: with totalHeight 8 the line starts (8 - 2) / 2 = 3
        // pixels below the row's top.
        int lineY = this.y + (this.totalHeight - LINE_HEIGHT) / 2;
        UIUtils.blitTextured(graphics,
                this.useFooter ? Screen.FOOTER_SEPARATOR : Screen.HEADER_SEPARATOR,
                this.x, lineY,
                0F, 0F,
                this.width, LINE_HEIGHT,
                32, 2);
    }
}
