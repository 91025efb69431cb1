/*
 * A three-slot carousel widget that shows the active option in the middle and its wrap-around
 * neighbours on either side. Clicking a side slot moves the selection one step that way and passes
 * the new option to the callback. Drawing and click handling split the width with the same
 * side-width rule, so the highlighted slot is the one a click lands on. setActiveOption changes
 * the selection without calling the callback; only rotation calls it.
 */
package com.obvelix.softimprints.client.ui.screen.component;

import com.obvelix.softimprints.client.util.UIUtils;

import java.util.function.Consumer;

import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.narration.NarrationElementOutput;

public class OptionWheelSwitcher extends AbstractWidget {
    private static final int SLOT_COUNT = 3;

    private final Minecraft minecraft;
    private final Consumer<Options> onOptionChanged;

    /**
     * Holds every enum constant in declaration order; activeIndex always indexes into this array.
     */
    private final Options[] options = Options.values();
    private int activeIndex;

    public OptionWheelSwitcher(
            int x,
            int y,
            int width,
            int height,
            Consumer<Options> onOptionChanged
    ) {
        super(x, y, width, height, Component.empty());
        this.minecraft = Minecraft.getInstance();
        this.onOptionChanged = onOptionChanged;
        this.activeIndex = 0;
    }

    public Options getActiveOption() {
        return this.options[this.activeIndex];
    }

    /**
     * Changes the selection silently: unlike rotate, this never calls onOptionChanged, so callers
     * can sync state without feedback.
     */
    public void setActiveOption(Options option) {
        int next = option.ordinal();
        if (next < 0 || next >= this.options.length) {
            return;
        }
        this.activeIndex = next;
    }

    @Override
    protected void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        if (this.getWidth() <= 0 || this.getHeight() <= 0 || this.options.length == 0) {
            return;
        }

        int x = this.getX();
        int y = this.getY();
        int width = this.getWidth();
        int height = this.getHeight();

        // The side slots each take a third and the center takes the remainder. For width 100,
        // sideWidth is 33, centerWidth is 34, the right slot starts at x + 67, and rightWidth is
        // 33.
        int sideWidth = Math.max(1, width / SLOT_COUNT);
        int centerWidth = Math.max(1, width - sideWidth * 2);
        int centerX = x + sideWidth;
        int rightX = centerX + centerWidth;
        int rightWidth = Math.max(1, width - sideWidth - centerWidth);

        // Stays null while the cursor is outside the widget, so no slot is highlighted.
        Slot hovered = null;
        if (this.isMouseOver(mouseX, mouseY)) {
            hovered = resolveSlot(mouseX);
        }

        renderSlot(graphics, x, y, sideWidth, height, getLabel(this.getLeftIndex()), hovered == Slot.LEFT, false);
        renderSlot(graphics, centerX, y, centerWidth, height, getLabel(this.activeIndex), hovered == Slot.CENTER, true);
        renderSlot(graphics, rightX, y, rightWidth, height, getLabel(this.getRightIndex()), hovered == Slot.RIGHT, false);
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        double mouseX = event.x();
        double mouseY = event.y();
        int button = event.button();

        // Only a left click on an active, visible widget is handled; anything else returns false
        // so other listeners can take it.
        if (!this.active || !this.visible || button != 0 || !this.isMouseOver(mouseX, mouseY)) {
            return false;
        }

        Slot slot = resolveSlot(mouseX);
        // A center click is consumed but leaves the selection unchanged.
        if (slot == Slot.CENTER) {
            return true;
        }
        if (slot == Slot.LEFT) {
            this.rotate(-1);
            return true;
        }
        if (slot == Slot.RIGHT) {
            this.rotate(1);
            return true;
        }
        return false;
    }

    @Override
    protected void updateWidgetNarration(NarrationElementOutput output) {
        this.defaultButtonNarrationText(output);
    }

    private void renderSlot(GuiGraphics graphics, int x, int y, int width, int height, Component label, boolean hovered, boolean center) {
        int textColor;
        if (center) {
            textColor = hovered ? 0xFFFFFFFF : 0xFFD7D7D7;
        } else {
            textColor = hovered ? 0xFFAAAAAA : 0xFF555555;
        }

        // The center label is offset by 10 and the side labels by 6, so they sit at different
        // heights. For height 20, center text goes at y + 5 and side text at y + 7.
        UIUtils.centeredText(graphics, this.minecraft.font, label, x + width / 2, y + (height - (center ? 10 : 6)) / 2, textColor);
    }

    private void rotate(int step) {
        if (this.options.length <= 1) {
            return;
        }

        // floorMod wraps in both directions: with three options, index 0 and step -1 give 2, and
        // index 2 and step 1 give 0.
        int nextIndex = Math.floorMod(this.activeIndex + step, this.options.length);
        if (nextIndex == this.activeIndex) {
            return;
        }

        this.activeIndex = nextIndex;
        // The index is updated before the callback, so getActiveOption already returns the new
        // option inside it.
        this.onOptionChanged.accept(this.options[this.activeIndex]);
    }

    private int getLeftIndex() {
        return Math.floorMod(this.activeIndex - 1, this.options.length);
    }

    private int getRightIndex() {
        return Math.floorMod(this.activeIndex + 1, this.options.length);
    }

    private Component getLabel(int index) {
        return this.options[index].label();
    }

    /**
     * Uses the same boundaries as renderWidget. For width 100, sideWidth is 33: localX below 33 is
     * LEFT, 67 or more is RIGHT, and anything between is CENTER.
     */
    private Slot resolveSlot(double mouseX) {
        int sideWidth = Math.max(1, this.getWidth() / SLOT_COUNT);
        double localX = mouseX - this.getX();

        if (localX < sideWidth) {
            return Slot.LEFT;
        }
        if (localX >= this.getWidth() - sideWidth) {
            return Slot.RIGHT;
        }
        return Slot.CENTER;
    }

    private enum Slot {
        LEFT,
        CENTER,
        RIGHT
    }

    public enum Options {
        OPT1(Component.translatable("gui.softimprints.tab.layers")),
        OPT2(Component.translatable("gui.softimprints.tab.general")),
        OPT3(Component.translatable("gui.softimprints.tab.filters"));

        private final Component label;

        Options(Component label) {
            this.label = label;
        }

        public Component label() {
            return label;
        }

        /**
         * Maps a zero-based index to a constant by declaration order and returns null, not an
         * exception, when the index is out of range.
         */
        public static Options fromGroupIndex(int groupIndex) {
            if (groupIndex < 0 || groupIndex >= Options.values().length) {
                return null;
            }
            return Options.values()[groupIndex];
        }
    }
}
