// Stand-in for Minecraft 1.21.11 (client): only what Soft Imprints uses.
package net.minecraft.client.renderer.block.model;

import java.util.List;
import java.util.Map;

import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.Direction;

import org.jspecify.annotations.Nullable;

/** A baked part: quads culled per side, plus the unculled ones. */
public record SimpleModelWrapper(Map<Direction, List<BakedQuad>> culled, List<BakedQuad> unculled,
                                 boolean useAmbientOcclusion, TextureAtlasSprite particleIcon) implements BlockModelPart {
    @Override
    public List<BakedQuad> getQuads(@Nullable Direction side) {
        return side == null ? unculled : culled.getOrDefault(side, List.of());
    }
}
