/*
 * Maps an imprint layer value to a texture id. Values of zero or below give vanilla snow. Values
 * from 1 upward pick a row of a prebuilt table of softimprints layer textures, with anything past
 * 4 clamped to 4. The column comes either from a per-layer config variant or from one the caller
 * supplies. Debug texture ids are built on demand instead of being stored in the table.
 */
package com.obvelix.softimprints.client.util;

import com.obvelix.softimprints.config.SIConfig;

import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.resources.Identifier;

public final class SnowLayerTextureResolver {

    private static final Identifier VANILLA_SNOW_TEXTURE = Identifier.fromNamespaceAndPath("minecraft", "block/snow");

    private static final int MAX_LAYER = 4;

    private static final int MAX_VARIANT = 2;

    /**
     * Four rows by three columns, built once at class load; row i holds layer i+1's variants 0
     * through 2.
     */
    private static final Identifier[][] LAYER_TEXTURES = buildLayerTextures();

    private SnowLayerTextureResolver() {
    }

    public static Identifier textureForValue(short value) {
        if (value <= 0) {
            return VANILLA_SNOW_TEXTURE;
        }

        // Larger values share the top row, e.g. 7 gives index 3, the layer-4 row.
        final int layerIdx = Math.min(value, MAX_LAYER) - 1;
        // The unclamped value is passed on; getVariantForLayer clamps it too, so 7 resolves as
        // layer 4.
        final int variant = getVariantForLayer(value);

        return LAYER_TEXTURES[layerIdx][variant];
    }

    public static TextureAtlasSprite spriteForValue(TextureAtlas atlas, short value) {
        return atlas.getSprite(textureForValue(value));
    }

    public static Identifier textureForLayerVariant(int layer, int variant) {
        if (layer <= 0) {
            return VANILLA_SNOW_TEXTURE;
        }

        final int layerIdx = Math.min(layer, MAX_LAYER) - 1;
        // The caller's variant is clamped to 0..2, e.g. -1 becomes 0 and 5 becomes 2.
        final int clampedVariant = Math.max(0, Math.min(variant, MAX_VARIANT));

        return LAYER_TEXTURES[layerIdx][clampedVariant];
    }

    public static Identifier debugTextureForLayer(int layer) {
        if (layer <= 0) {
            return VANILLA_SNOW_TEXTURE;
        }

        // For example, layer 9 gives softimprints:block/layer_4/layer_4_debug.
        final int clampedLayer = Math.min(layer, MAX_LAYER);
        return Identifier.fromNamespaceAndPath(
                "softimprints",
                "block/layer_" + clampedLayer + "/layer_" + clampedLayer + "_debug");
    }

    private static int getVariantForLayer(int layer) {
        // Layers 1 to 3 each read their own config entry, while layer 4 always uses variant 0.
        final int variant = switch (Math.min(layer, MAX_LAYER)) {
            case 1 -> SIConfig.IMPRINT_LAYER_1_VARIANT.get();
            case 2 -> SIConfig.IMPRINT_LAYER_2_VARIANT.get();
            case 3 -> SIConfig.IMPRINT_LAYER_3_VARIANT.get();
            default -> 0;
        };

        // Keeps the index inside a texture row.
        return Math.max(0, Math.min(variant, MAX_VARIANT));
    }

    private static Identifier[][] buildLayerTextures() {
        final Identifier[][] textures = new Identifier[MAX_LAYER][MAX_VARIANT + 1];

        for (int layer = 1; layer <= MAX_LAYER; layer++) {
            for (int variant = 0; variant <= MAX_VARIANT; variant++) {
                // For example, layer 2 and variant 1 give
                // softimprints:block/layer_2/layer_2_variant_1.
                final String path = "block/layer_" + layer + "/layer_" + layer + "_variant_" + variant;
                textures[layer - 1][variant] = Identifier.fromNamespaceAndPath("softimprints", path);
            }
        }

        return textures;
    }
}
