/*
 * Builds the top face of a snow block as one upward quad per imprint strip. emit resolves the
 * surface height and the block atlas once, then passes each strip to emitTopStrip. emitTopStrip
 * sets the quad's bounds and depth, then its colour and sprite, and commits it.
 */
package com.obvelix.softimprints.client.render;

import com.obvelix.softimprints.client.map.IImprintMap;
import com.obvelix.softimprints.client.map.ImprintStrip;
import com.obvelix.softimprints.client.util.ImprintStripBounds;
import com.obvelix.softimprints.client.util.SnowImprintStateResolver;
import com.obvelix.softimprints.client.util.SnowLayerTextureResolver;

import java.util.List;

import net.fabricmc.fabric.api.renderer.v1.mesh.MutableQuadView;
import net.fabricmc.fabric.api.renderer.v1.mesh.QuadEmitter;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.data.AtlasIds;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.client.Minecraft;

public final class FabricSnowImprintTopEmitter {
	private FabricSnowImprintTopEmitter() {
	}

	public static void emit(QuadEmitter emitter, BlockState state, BlockPos pos, IImprintMap map, TextureAtlasSprite backgroundSprite) {
		float topY = SnowImprintStateResolver.resolveTopY(state);
		// Depth is how far the surface sits below the block top: a topY of 0.125 gives a depth of
		// 0.875, the inset that square() uses for the UP face.
		float depth = 1.0F - topY;

		TextureAtlas atlas = Minecraft.getInstance().getAtlasManager().getAtlasOrThrow(AtlasIds.BLOCKS);

		List<ImprintStrip> strips = map.toStrips();
		int mapSize = map.size();
		for (ImprintStrip strip : strips) {
			emitTopStrip(emitter, atlas, strip, depth, mapSize, backgroundSprite);
		}
	}

	private static void emitTopStrip(
			QuadEmitter emitter,
			TextureAtlas atlas,
			ImprintStrip strip,
			float depth,
			int mapSize,
			TextureAtlasSprite backgroundSprite) {
		ImprintStripBounds.UnitBounds bounds = ImprintStripBounds.toUnitFlippedY(strip, mapSize);
		TextureAtlasSprite sprite = strip.value() == 0 ? backgroundSprite : SnowLayerTextureResolver.spriteForValue(atlas, strip.value());

		emitter.square(
				Direction.UP,
				bounds.x0(),
				bounds.y0(),
				bounds.x1(),
				bounds.y1(),
				depth);
		// -1 is opaque white in every channel, so the sprite is not tinted.
		emitter.color(-1, -1, -1, -1);
		// BAKE_LOCK_UV takes UVs from the vertex positions, so each strip shows its matching part
		// of the sprite rather than the whole texture squeezed in.
		emitter.spriteBake(sprite, MutableQuadView.BAKE_LOCK_UV);
		emitter.emit();
	}
}
