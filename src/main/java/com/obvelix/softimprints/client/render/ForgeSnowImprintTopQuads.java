/*
 * Builds the flat textured top faces that draw a snow imprint map over a block. The map is encoded
 * into strips, and each strip becomes one upward quad at the snow surface height. Strips with
 * value 0 use the given background sprite. Other values use a sprite from the block atlas, chosen
 * by value. Quads are returned in strip order and are not cached.
 */
package com.obvelix.softimprints.client.render;

import com.obvelix.softimprints.client.map.IImprintMap;
import com.obvelix.softimprints.client.map.ImprintStrip;
import com.obvelix.softimprints.client.util.ImprintStripBounds;
import com.obvelix.softimprints.client.util.SnowImprintStateResolver;
import com.obvelix.softimprints.client.util.SnowLayerTextureResolver;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.Direction;
import net.minecraft.data.AtlasIds;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.client.model.pipeline.QuadBakingVertexConsumer;

public final class ForgeSnowImprintTopQuads {
    /**
     * Lifts the quads just above the snow top so they do not flicker against the block's own top
     * face.
     */
    private static final float SURFACE_EPSILON = 0.0005F;

    private ForgeSnowImprintTopQuads() {
    }

    public static List<BakedQuad> build(
            BlockState state,
            IImprintMap map,
            TextureAtlasSprite backgroundSprite
    ) {
        TextureAtlas blockAtlas = Minecraft.getInstance().getAtlasManager().getAtlasOrThrow(AtlasIds.BLOCKS);
        float quadY = SnowImprintStateResolver.resolveTopY(state) + SURFACE_EPSILON;
        List<ImprintStrip> stripList = map.toStrips();
        int gridSize = map.size();
        List<BakedQuad> quads = new ArrayList<>(stripList.size());

        for (ImprintStrip strip : stripList) {
            ImprintStripBounds.UnitBounds bounds = ImprintStripBounds.toUnit(strip, gridSize);

            TextureAtlasSprite sprite;
            if (strip.value() == 0) {
                sprite = backgroundSprite;
            } else {
                sprite = SnowLayerTextureResolver.spriteForValue(blockAtlas, strip.value());
            }

            // The strip bounds have already been converted from grid cells to block-unit floats
            // for the given grid size.
            quads.add(buildTopQuad(bounds.x0(), bounds.y0(), bounds.x1(), bounds.y1(), quadY, sprite));
        }

        return quads;
    }

    private static BakedQuad buildTopQuad(
            float minX,
            float minZ,
            float maxX,
            float maxZ,
            float topY,
            TextureAtlasSprite sprite
    ) {
        QuadBakingVertexConsumer consumer = new QuadBakingVertexConsumer();
        consumer.setDirection(Direction.UP);
        consumer.setSprite(sprite);
        // A tint index of -1 applies no tint. Shade and ambient occlusion let the quads take the
        // same lighting as the surrounding top face.
        consumer.setTintIndex(-1);
        consumer.setShade(true);
        consumer.setHasAmbientOcclusion(true);

        // U and V come from the same X and Z as the corner positions, so neighbouring strips
        // sample neighbouring parts of the sprite. This keeps the texture continuous across strip
        // edges.
        float u0 = sprite.getU(minX);
        float v0 = sprite.getV(minZ);
        float u1 = sprite.getU(minX);
        float v1 = sprite.getV(maxZ);
        float u2 = sprite.getU(maxX);
        float v2 = sprite.getV(maxZ);
        float u3 = sprite.getU(maxX);
        float v3 = sprite.getV(minZ);

        // The corners go around the rectangle in the usual order for an upward face. Reordering
        // them flips the winding and can get the quad culled.
        putVertex(consumer, minX, topY, minZ, u0, v0);
        putVertex(consumer, minX, topY, maxZ, u1, v1);
        putVertex(consumer, maxX, topY, maxZ, u2, v2);
        putVertex(consumer, maxX, topY, minZ, u3, v3);

        return consumer.bakeQuad();
    }

    private static void putVertex(
            QuadBakingVertexConsumer consumer,
            float x,
            float y,
            float z,
            float u,
            float v
    ) {
        consumer.addVertex(x, y, z)
                .setColor(255, 255, 255, 255)
                .setUv(u, v)
                .setNormal(0.0F, 1.0F, 0.0F);
    }
}
