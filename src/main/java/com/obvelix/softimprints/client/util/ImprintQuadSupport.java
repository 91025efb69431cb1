/*
 * Removes upward-facing quads from a baked model's quad list, and picks the top-face sprite from
 * the up quads or a caller-supplied fallback.
 */
package com.obvelix.softimprints.client.util;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.Direction;

public final class ImprintQuadSupport {

    private ImprintQuadSupport() {
    }

    public static List<BakedQuad> filterOutUpQuads(List<BakedQuad> quads) {
        if (quads.isEmpty()) {
            return quads;
        }

        List<BakedQuad> filtered = new ArrayList<>(quads.size());
        for (BakedQuad quad : quads) {
            if (quad.direction() != Direction.UP) {
                filtered.add(quad);
            }
        }

        // When no quad faced up, the caller gets back the same list instance and the copy is
        // dropped; for example, 6 side quads return the input list unchanged.
        return filtered.size() == quads.size() ? quads : filtered;
    }

    public static TextureAtlasSprite resolveTopSprite(List<BakedQuad> upQuads, TextureAtlasSprite fallback) {
        if (!upQuads.isEmpty()) {
            return upQuads.getFirst().sprite();
        }
        return fallback;
    }
}
