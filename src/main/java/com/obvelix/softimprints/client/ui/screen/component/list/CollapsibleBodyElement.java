/*
 * Wraps another list element and hides it while a supplied flag is false. When collapsed it
 * reports zero height, skips drawing and tooltips, and returns false for every input event and for
 * focus, without passing anything to the wrapped element. The flag is read again on every call, so
 * changing whatever state the supplier reads takes effect at once without rebuilding the list.
 */
package com.obvelix.softimprints.client.ui.screen.component.list;

import java.util.function.BooleanSupplier;

import net.minecraft.client.gui.GuiGraphics;

public final class CollapsibleBodyElement implements ConfigListElement {
    private final ConfigListElement body;
    private final BooleanSupplier isExpanded;

    public CollapsibleBodyElement(ConfigListElement body, BooleanSupplier isExpanded) {
        this.body = body;
        this.isExpanded = isExpanded;
    }

    @Override
    public boolean isFullWidth() {
        return body.isFullWidth();
    }

    @Override
    public int getHeight(int width) {
        // A zero height when collapsed lets the surrounding list stack the next rows directly
        // under the previous one.
        return isExpanded.getAsBoolean() ? body.getHeight(width) : 0;
    }

    @Override
    public void setBounds(int x, int y, int width, int height) {
        // Bounds are forwarded even while collapsed, so the body already holds its coordinates
        // when it is expanded again.
        body.setBounds(x, y, width, height);
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick, boolean hovered) {
        if (!isExpanded.getAsBoolean()) return;
        body.render(graphics, mouseX, mouseY, partialTick, hovered);
    }

    @Override
    public void renderTooltip(GuiGraphics graphics, int mouseX, int mouseY) {
        if (!isExpanded.getAsBoolean()) return;
        body.renderTooltip(graphics, mouseX, mouseY);
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // The && short-circuits, so a collapsed body never sees the click; the same pattern guards
        // the other event methods below.
        return isExpanded.getAsBoolean() && body.mouseClicked(mouseX, mouseY, button);
    }

    @Override
    public boolean mouseReleased(double mouseX, double mouseY, int button) {
        return isExpanded.getAsBoolean() && body.mouseReleased(mouseX, mouseY, button);
    }

    @Override
    public boolean mouseDragged(double mouseX, double mouseY, int button, double dragX, double dragY) {
        return isExpanded.getAsBoolean() && body.mouseDragged(mouseX, mouseY, button, dragX, dragY);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        return isExpanded.getAsBoolean() && body.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        return isExpanded.getAsBoolean() && body.keyPressed(keyCode, scanCode, modifiers);
    }

    @Override
    public boolean charTyped(char codePoint, int modifiers) {
        return isExpanded.getAsBoolean() && body.charTyped(codePoint, modifiers);
    }

    @Override
    public boolean isFocused() {
        return isExpanded.getAsBoolean() && body.isFocused();
    }
}
