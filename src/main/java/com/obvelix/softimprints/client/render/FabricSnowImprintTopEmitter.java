package com.obvelix.softimprints.client.render;

import com.obvelix.softimprints.client.map.IImprintMap;
import com.obvelix.softimprints.client.map.ImprintStrip;
import com.obvelix.softimprints.client.util.ImprintStripBounds;
import com.obvelix.softimprints.client.util.SnowImprintStateResolver;
import com.obvelix.softimprints.client.util.SnowLayerTextureResolver;

import java.util.List;

import net.fabricmc.fabric.api.renderer.v1.mesh.QuadEmitter;
import net.minecraft.class_1058;
import net.minecraft.class_1059;
import net.minecraft.class_10725;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2680;
import net.minecraft.class_310;

public final class FabricSnowImprintTopEmitter {
	private FabricSnowImprintTopEmitter() {
	}

	public static void emit(QuadEmitter emitter, class_2680 state, class_2338 pos, IImprintMap map, class_1058 backgroundSprite) {
		float topY = SnowImprintStateResolver.resolveTopY(state);
		// Fabric's square places the face depth units in from the top plane, so the quad sits at
		// height topY.
		float depth = 1.0F - topY;

		class_1059 atlas = class_310.method_1551().method_72703().method_73025(class_10725.field_56382);

		List<ImprintStrip> strips = map.toStrips();
		int mapSize = map.size();
		for (ImprintStrip strip : strips) {
			emitTopStrip(emitter, atlas, strip, depth, mapSize, backgroundSprite);
		}
	}

	private static void emitTopStrip(
			QuadEmitter emitter,
			class_1059 atlas,
			ImprintStrip strip,
			float depth,
			int mapSize,
			class_1058 backgroundSprite) {
		ImprintStripBounds.UnitBounds bounds = ImprintStripBounds.toUnitFlippedY(strip, mapSize);
		// Value 0 uses the caller's background sprite instead of a per-value sprite.
		class_1058 sprite = strip.value() == 0 ? backgroundSprite : SnowLayerTextureResolver.spriteForValue(atlas, strip.value());

		emitter.square(
				class_2350.field_11036,
				bounds.x0(),
				bounds.y0(),
				bounds.x1(),
				bounds.y1(),
				depth);
		// -1 sets all four channels of every vertex to full, so no tint is applied.
		emitter.color(-1, -1, -1, -1);
		emitter.spriteBake(sprite, 4);
		emitter.emit();
	}
}
