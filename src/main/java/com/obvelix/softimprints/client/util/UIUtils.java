package com.obvelix.softimprints.client.util;

import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;

public class UIUtils {
	public static void renderMenuBackgroundTexture(GuiGraphics guiGraphics, ResourceLocation texture, int x, int y, int z, float uOffset, float vOffset, int width, int height) {
		RenderSystem.enableBlend();
		// Blending is on only for this draw; the texture size is fixed at 32 by 32.
		guiGraphics.m_280398_(texture, x, y, z, uOffset, vOffset, width, height, 32, 32);
		RenderSystem.disableBlend();
	}
}
