/*
 * Contract for the rows of a config list. Each row is measured for a width, given bounds, drawn,
 * and offered input. Every input method has a default that returns false, meaning the event is not
 * consumed. The event-object overloads unpack their event and forward it to the primitive
 * overloads, so an element only needs to override the primitive versions.
 */
package com.obvelix.softimprints.client.ui.screen.component.list;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;

/**
 * Element in the config row's scrollable list body.
 */
public interface ConfigListElement {
    /**
     * Preferred height at the given width; the list calls this before setBounds.
     */
    int getHeight(int width);

    void setBounds(int x, int y, int width, int height);

    void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick, boolean hovered);

    default boolean mouseClicked(double mouseX, double mouseY, int button) {
        return false;
    }

    default boolean mouseClicked(MouseButtonEvent event) {
        return mouseClicked(event.x(), event.y(), event.button());
    }

    default boolean mouseReleased(double mouseX, double mouseY, int button) {
        return false;
    }

    default boolean mouseReleased(MouseButtonEvent event) {
        return mouseReleased(event.x(), event.y(), event.button());
    }

    default boolean mouseDragged(double mouseX, double mouseY, int button, double dragX, double dragY) {
        return false;
    }

    default boolean mouseDragged(MouseButtonEvent event, double dragX, double dragY) {
        return mouseDragged(event.x(), event.y(), event.button(), dragX, dragY);
    }

    default boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        return false;
    }

    default boolean keyPressed(KeyEvent event) {
        return keyPressed(event.key(), event.scancode(), event.modifiers());
    }

    default boolean charTyped(char codePoint, int modifiers) {
        return false;
    }

    default boolean charTyped(CharacterEvent event) {
        // Code points above Character.MAX_VALUE (0xFFFF), such as 0x10000, cannot fit in a char
        // and are dropped with false. Modifiers are always passed as 0.
        return event.codepoint() >= Character.MIN_VALUE
                && event.codepoint() <= Character.MAX_VALUE
                && charTyped((char) event.codepoint(), 0);
    }

    default boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        return false;
    }

    default boolean isFocused() {
        return false;
    }

    /**
     * False by default; elements such as CollapsibleBodyElement forward the answer of what they
     * wrap.
     */
    default boolean isFullWidth() {
        return false;
    }

    default void renderTooltip(GuiGraphics graphics, int mouseX, int mouseY) {
    }
}
