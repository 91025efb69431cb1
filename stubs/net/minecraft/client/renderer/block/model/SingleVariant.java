// Stand-in for Minecraft 1.21.11 (client): only what Soft Imprints uses.
package net.minecraft.client.renderer.block.model;

import java.util.List;

import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.util.RandomSource;

public record SingleVariant(BlockModelPart model) implements BlockStateModel {
    @Override
    public void collectParts(RandomSource random, List<BlockModelPart> parts) {
        parts.add(model);
    }

    @Override
    public TextureAtlasSprite particleIcon() {
        return model.particleIcon();
    }
}
