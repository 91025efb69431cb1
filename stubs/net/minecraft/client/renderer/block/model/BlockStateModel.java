// Stand-in for Minecraft 1.21.11 (client): only what Soft Imprints uses.
package net.minecraft.client.renderer.block.model;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import net.fabricmc.fabric.api.renderer.v1.mesh.QuadEmitter;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.BlockAndTintGetter;
import net.minecraft.world.level.block.state.BlockState;

import org.jspecify.annotations.Nullable;

/** Vanilla members first; the defaults below are the ones NeoForge and Fabric API add to it. */
public interface BlockStateModel {
    void collectParts(RandomSource random, List<BlockModelPart> parts);

    TextureAtlasSprite particleIcon();

    // NeoForge
    default void collectParts(BlockAndTintGetter level, BlockPos pos, BlockState state, RandomSource random, List<BlockModelPart> parts) {
        collectParts(random, parts);
    }

    default TextureAtlasSprite particleIcon(BlockAndTintGetter level, BlockPos pos, BlockState state) {
        return particleIcon();
    }

    default @Nullable Object createGeometryKey(BlockAndTintGetter level, BlockPos pos, BlockState state, RandomSource random) {
        return null;
    }

    // Fabric API
    default void emitQuads(QuadEmitter emitter, BlockAndTintGetter level, BlockPos pos, BlockState state, RandomSource random, Predicate<@Nullable Direction> cullTest) {
        // This stub ignores cullTest and emits the quads of every side, while Fabric API's default
        // skips the quads of a side that the test culls.
        List<BlockModelPart> parts = new ArrayList<>();
        collectParts(random, parts);
        for (BlockModelPart part : parts) {
            for (Direction side : Direction.values()) {
                emitAll(emitter, part.getQuads(side));
            }
            emitAll(emitter, part.getQuads(null));
        }
    }

    default TextureAtlasSprite particleSprite(BlockAndTintGetter level, BlockPos pos, BlockState state) {
        return particleIcon();
    }

    private static void emitAll(QuadEmitter emitter, List<BakedQuad> quads) {
        for (BakedQuad quad : quads) {
            emitter.fromBakedQuad(quad);
            emitter.emit();
        }
    }
}
