// Stand-in for Minecraft 1.21.11 (client): only what Soft Imprints uses.
package net.minecraft.client.renderer.texture;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.Identifier;

/** Hands out one sprite per id; each new id takes the next 1/64 x 1/64 cell, row by row. */
public class TextureAtlas {
    private static final int CELLS = 64;
    private final Map<Identifier, TextureAtlasSprite> sprites = new HashMap<>();

    public TextureAtlasSprite getSprite(Identifier id) {
        return sprites.computeIfAbsent(id, key -> {
            int index = sprites.size();
            float u = (index % CELLS) / (float) CELLS;
            float v = (index / CELLS) / (float) CELLS;
            return new TextureAtlasSprite(key, u, u + 1.0F / CELLS, v, v + 1.0F / CELLS);
        });
    }
}
