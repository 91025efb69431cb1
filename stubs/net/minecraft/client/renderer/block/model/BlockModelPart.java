// Stand-in for Minecraft 1.21.11 (client): only what Soft Imprints uses.
package net.minecraft.client.renderer.block.model;

import java.util.List;

import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.Direction;

import org.jspecify.annotations.Nullable;

public interface BlockModelPart {
    /** The quads culled against side, or for null those never culled. */
    List<BakedQuad> getQuads(@Nullable Direction side);

    boolean useAmbientOcclusion();

    TextureAtlasSprite particleIcon();
}
