package com.obvelix.softimprints.client.ui.screen.component.list;

import com.obvelix.softimprints.client.util.UIUtils;

import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_342;

public final class EditBoxListElement implements ConfigListElement {

	private static final int HEIGHT = 20;

	private final class_342 editBox;

	public EditBoxListElement(class_310 minecraft, class_2561 hint) {
		// Width is 0 until setBounds sets it. Height stays at HEIGHT because setBounds ignores its
		// height argument.
		this.editBox = new class_342(minecraft.field_1772, 0, 0, 0, HEIGHT, hint);
		this.editBox.method_1880(256);
		this.editBox.method_1862(true);
		this.editBox.method_1888(true);
	}

	public String getValue() {
		return editBox.method_1882();
	}

	public void setValue(String value) {
		editBox.method_1852(value);
	}

	@Override
	public int getHeight(int width) {
		return HEIGHT;
	}

	@Override
	public void setBounds(int x, int y, int width, int height) {
		editBox.method_46421(x);
		editBox.method_46419(y);
		editBox.method_25358(width);
	}

	@Override
	public void render(class_332 graphics, int mouseX, int mouseY, float partialTick, boolean hovered) {
		UIUtils.extractRenderState(editBox, graphics, mouseX, mouseY, partialTick);
	}

	@Override
	public boolean mouseClicked(double mouseX, double mouseY, int button) {
		if (button != 0) {
			return false;
		}

		boolean isOver = mouseX >= editBox.method_46426() && mouseX < editBox.method_46426() + editBox.method_25368()
				&& mouseY >= editBox.method_46427() && mouseY < editBox.method_46427() + editBox.method_25364();
		// Focus is set before forwarding so the box handles the click as focused.
		if (isOver) {
			editBox.method_25365(true);
		}
		boolean result = UIUtils.mouseClicked(editBox, mouseX, mouseY, button);
		// A click anywhere else drops focus, so clicking outside unfocuses the box.
		if (!isOver) {
			editBox.method_25365(false);
		}
		// A click on the box counts as handled even if the box returned false, so it is not passed
		// on.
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
		return editBox.method_25370();
	}
}
