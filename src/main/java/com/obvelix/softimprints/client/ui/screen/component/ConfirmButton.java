/*
 * A button that needs two clicks to act: the first left click arms it and swaps in the confirm
 * label, and a second click runs the action and restores the idle label. Arming expires after 3
 * seconds, but that check runs only while the button is drawn, so a button that is not rendered
 * stays armed.
 */
package com.obvelix.softimprints.client.ui.screen.component;

import com.obvelix.softimprints.client.util.UIUtils;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

public final class ConfirmButton extends AbstractWidget {

    private static final long CONFIRM_TIMEOUT_MS = 3000L;
    private static final Identifier BUTTON_SPRITE = Identifier.withDefaultNamespace("widget/button");
    private static final Identifier BUTTON_HIGHLIGHTED_SPRITE = Identifier.withDefaultNamespace("widget/button_highlighted");

    private final Component idleLabel;
    private final Component confirmLabel;
    private final Runnable action;

    /**
     * True between the arming click and either the confirming click or the timeout; confirmStartMs
     * records when it was armed.
     */
    private boolean pendingConfirm;
    private long confirmStartMs;

    /**
     * @param idleLabel    label shown normally
     * @param confirmLabel label shown after first click
     * @param action       action to execute on confirmation
     */
    public ConfirmButton(Component idleLabel, Component confirmLabel, Runnable action,
                         int x, int y, int width, int height) {
        super(x, y, width, height, idleLabel);
        this.idleLabel = idleLabel;
        this.confirmLabel = confirmLabel;
        this.action = action;
    }

    @Override
    protected void renderWidget(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        // Checks the timeout before drawing so this frame already shows the reverted label; armed
        // at 0 ms, a frame at 3001 ms shows the idle label again, while one at exactly 3000 ms
        // does not.
        refreshTimeout();
        UIUtils.blitSprite(
                guiGraphics,
                isHoveredOrFocused() ? BUTTON_HIGHLIGHTED_SPRITE : BUTTON_SPRITE,
                getX(),
                getY(),
                getWidth(),
                getHeight()
        );
        // Text is grey when inactive and centred vertically: a 20-pixel button with a 9-pixel line
        // height puts it 5 pixels below the top.
        int color = this.active ? 0xFFFFFFFF : 0xFFA0A0A0;
        Font font = Minecraft.getInstance().font;
        UIUtils.centeredText(
                guiGraphics,
                font,
                getMessage(),
                getX() + getWidth() / 2,
                getY() + (getHeight() - font.lineHeight) / 2,
                color
        );
    }

    @Override
    protected void updateWidgetNarration(NarrationElementOutput output) {
        defaultButtonNarrationText(output);
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        // Only a left click inside the bounds of an active, visible button counts; the click sound
        // plays for both the arming and the confirming click.
        if (!this.active || !this.visible || event.button() != 0
                || !isMouseOver(event.x(), event.y())) {
            return false;
        }
        playDownSound(Minecraft.getInstance().getSoundManager());

        if (!pendingConfirm) {
            pendingConfirm = true;
            confirmStartMs = System.currentTimeMillis();
            setMessage(confirmLabel);
        } else {
            // The state and label are reset before the action runs, so the button is already idle
            // when the action executes.
            pendingConfirm = false;
            setMessage(idleLabel);
            action.run();
        }
        return true;
    }

    private void refreshTimeout() {
        if (pendingConfirm && System.currentTimeMillis() - confirmStartMs > CONFIRM_TIMEOUT_MS) {
            pendingConfirm = false;
            setMessage(idleLabel);
        }
    }
}
