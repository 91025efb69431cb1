/*
 * Wraps one text box as a fixed-height config list row; the list positions it through setBounds,
 * and rendering, key and character input pass to UIUtils helpers, while mouseClicked sets or
 * clears focus around the passed-on click.
 */
package com.obvelix.softimprints.client.ui.screen.component.list;

import com.obvelix.softimprints.client.util.UIUtils;

import net.minecraft.network.chat.Component;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.EditBox;

public final class EditBoxListElement implements ConfigListElement {

	/**
	 * Used both as the box's own height and as the row height for every width.
	 */
	private static final int HEIGHT = 20;

	private final EditBox editBox;

	public EditBoxListElement(Minecraft minecraft, Component hint) {
		this.editBox = new EditBox(minecraft.font, 0, 0, 0, HEIGHT, hint);
		this.editBox.setMaxLength(256);
		this.editBox.setVisible(true);
		this.editBox.setEditable(true);
	}

	public String getValue() {
		return editBox.getValue();
	}

	public void setValue(String value) {
		editBox.setValue(value);
	}

	@Override
	public int getHeight(int width) {
		return HEIGHT;
	}

	@Override
	public void setBounds(int x, int y, int width, int height) {
		editBox.setX(x);
		editBox.setY(y);
		editBox.setWidth(width);
	}

	@Override
	public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick, boolean hovered) {
		UIUtils.extractRenderState(editBox, graphics, mouseX, mouseY, partialTick);
	}

	@Override
	public boolean mouseClicked(double mouseX, double mouseY, int button) {
		// Only button 0 is handled; other buttons leave focus unchanged.
		if (button != 0) {
			return false;
		}

		// Half-open bounds: with x=10 and width 100, clicks at 10 through 109.x hit.
		boolean isOver = mouseX >= editBox.getX() && mouseX < editBox.getX() + editBox.getWidth()
				&& mouseY >= editBox.getY() && mouseY < editBox.getY() + editBox.getHeight();
		// Focus is set before passing on the click and cleared afterwards when outside, and a
		// click over the box counts as consumed even if the helper returns false.
		if (isOver) {
			editBox.setFocused(true);
		}
		boolean result = UIUtils.mouseClicked(editBox, mouseX, mouseY, button);
		if (!isOver) {
			editBox.setFocused(false);
		}
		return result || isOver;
	}

	@Override
	public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
		return UIUtils.keyPressed(editBox, keyCode, scanCode, modifiers);
	}

	@Override
	public boolean charTyped(char codePoint, int modifiers) {
		return UIUtils.charTyped(editBox, codePoint, modifiers);
	}

	@Override
	public boolean isFocused() {
		return editBox.isFocused();
	}
}
