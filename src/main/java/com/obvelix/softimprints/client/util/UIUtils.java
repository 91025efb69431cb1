package com.obvelix.softimprints.client.util;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.resources.Identifier;

public class UIUtils {
	public static void renderMenuBackgroundTexture(GuiGraphics guiGraphics, Identifier texture, int x, int y, int z, float uOffset, float vOffset, int width, int height) {
		// The textured GUI pipeline blends; the texture size is fixed at 32 by 32.
		guiGraphics.blit(RenderPipelines.GUI_TEXTURED, texture, x, y, uOffset, vOffset, width, height, 32, 32);
	}
}
