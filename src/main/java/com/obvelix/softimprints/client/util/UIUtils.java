/*
 * Static helpers that wrap GuiGraphics drawing calls and AbstractWidget input calls behind
 * plain-argument signatures. Each draw helper forwards its arguments to one GuiGraphics call,
 * fixing the textured GUI pipeline wherever a texture or sprite is drawn. Input helpers turn raw
 * coordinates, button numbers, key codes and characters into the event records the widget methods
 * take, then return the widget's own result. No state is kept between calls.
 */
package com.obvelix.softimprints.client.util;

import java.util.List;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.input.MouseButtonInfo;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;

public class UIUtils {
	public static void renderMenuBackgroundTexture(GuiGraphics guiGraphics, Identifier texture, int x, int y, int z, float uOffset, float vOffset, int width, int height) {
		// The textured GUI pipeline blends; the texture size is fixed at 32 by 32.
		guiGraphics.blit(RenderPipelines.GUI_TEXTURED, texture, x, y, uOffset, vOffset, width, height, 32, 32);
	}

	/**
	 * x is the horizontal centre of the text, not its left edge, so a string 40 pixels wide at x
	 * 100 is drawn from 80 to 120.
	 */
	public static void centeredText(GuiGraphics guiGraphics, Font font, Component text, int x, int y, int color) {
		guiGraphics.drawCenteredString(font, text, x, y, color);
	}

	public static void centeredText(GuiGraphics guiGraphics, Font font, FormattedCharSequence text, int x, int y, int color) {
		guiGraphics.drawCenteredString(font, text, x, y, color);
	}

	/**
	 * x and y give the top-left of the text, and shadow picks whether a drop shadow is drawn under
	 * it.
	 */
	public static void text(GuiGraphics guiGraphics, Font font, String text, int x, int y, int color, boolean shadow) {
		guiGraphics.drawString(font, text, x, y, color, shadow);
	}

	public static void text(GuiGraphics guiGraphics, Font font, FormattedCharSequence text, int x, int y, int color, boolean shadow) {
		guiGraphics.drawString(font, text, x, y, color, shadow);
	}

	public static void text(GuiGraphics guiGraphics, Font font, Component text, int x, int y, int color, boolean shadow) {
		guiGraphics.drawString(font, text, x, y, color, shadow);
	}

	/**
	 * Hands the lines to GuiGraphics for the next frame rather than drawing at once, so a caller
	 * keeps a tooltip up by calling this on every frame the mouse stays over its target.
	 */
	public static void tooltip(GuiGraphics guiGraphics, Font font, List<FormattedCharSequence> lines, int mouseX, int mouseY) {
		guiGraphics.setTooltipForNextFrame(font, lines, mouseX, mouseY);
	}

	public static void item(GuiGraphics guiGraphics, ItemStack stack, int x, int y) {
		guiGraphics.renderItem(stack, x, y);
	}

	public static void blitSprite(GuiGraphics guiGraphics, Identifier sprite, int x, int y, int width, int height) {
		guiGraphics.blitSprite(RenderPipelines.GUI_TEXTURED, sprite, x, y, width, height);
	}

	/**
	 * Draws a width by height region taken from the same-sized area at u, v. u and v are in
	 * texture pixels, so u 16 on a 64-wide texture starts a quarter of the way across.
	 */
	public static void blitTextured(GuiGraphics guiGraphics, Identifier texture, int x, int y, float u, float v, int width, int height, int textureWidth, int textureHeight) {
		guiGraphics.blit(RenderPipelines.GUI_TEXTURED, texture, x, y, u, v, width, height, textureWidth, textureHeight);
	}

	// Size before UV, as the older blit took it: draws the uWidth x vHeight region stretched to width x height.
	public static void blitTextured(GuiGraphics guiGraphics, Identifier texture, int x, int y, int width, int height, float u, float v, int uWidth, int vHeight, int textureWidth, int textureHeight) {
		guiGraphics.blit(RenderPipelines.GUI_TEXTURED, texture, x, y, u, v, width, height, uWidth, vHeight, textureWidth, textureHeight);
	}

	/**
	 * Forwards to the widget's render, so the widget draws itself at once with the given mouse
	 * position and partial tick.
	 */
	public static void extractRenderState(AbstractWidget widget, GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
		widget.render(guiGraphics, mouseX, mouseY, partialTick);
	}

	// The input shims build the event records from plain numbers; modifiers are 0 where none are given.
	public static boolean mouseClicked(AbstractWidget widget, double mouseX, double mouseY, int button) {
		// The boolean flag is always passed as false, so callers of this shim cannot set it.
		return widget.mouseClicked(mouse(mouseX, mouseY, button), false);
	}

	public static boolean mouseReleased(AbstractWidget widget, double mouseX, double mouseY, int button) {
		return widget.mouseReleased(mouse(mouseX, mouseY, button));
	}

	public static boolean mouseDragged(AbstractWidget widget, double mouseX, double mouseY, int button, double dragX, double dragY) {
		// The drag deltas travel beside the event, not inside it.
		return widget.mouseDragged(mouse(mouseX, mouseY, button), dragX, dragY);
	}

	/**
	 * modifiers is passed through as given, not reset to 0.
	 */
	public static boolean keyPressed(AbstractWidget widget, int keyCode, int scanCode, int modifiers) {
		return widget.keyPressed(new KeyEvent(keyCode, scanCode, modifiers));
	}

	public static boolean charTyped(AbstractWidget widget, char codePoint, int modifiers) {
		return widget.charTyped(new CharacterEvent(codePoint, modifiers));
	}

	/**
	 * Shared by the three mouse shims so each builds its button info the same way.
	 */
	private static MouseButtonEvent mouse(double mouseX, double mouseY, int button) {
		return new MouseButtonEvent(mouseX, mouseY, new MouseButtonInfo(button, 0));
	}
}
