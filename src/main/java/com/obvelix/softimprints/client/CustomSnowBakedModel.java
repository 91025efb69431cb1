/*
 * Wraps a snow block model on Fabric so that imprinted positions render a replaced top surface.
 * Both emitQuads and createGeometryKey look up the imprint map from the client's current level at
 * the position, not from the level argument. The sides and bottom still come from the wrapped
 * model, and FabricSnowImprintTopEmitter adds the new top. resolveTopSprite gathers the wrapped
 * model's upward quads and passes them, with its particle sprite, to ImprintQuadSupport to choose
 * the texture for that top.
 */
package com.obvelix.softimprints.client;

import com.obvelix.softimprints.client.map.IImprintMap;
import com.obvelix.softimprints.client.render.FabricSnowImprintTopEmitter;
import com.obvelix.softimprints.client.util.ImprintQuadSupport;
import com.obvelix.softimprints.client.util.SnowImprintMapResolver;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import net.fabricmc.fabric.api.client.model.loading.v1.wrapper.WrapperBlockStateModel;
import net.fabricmc.fabric.api.renderer.v1.mesh.QuadEmitter;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.block.model.BlockModelPart;
import net.minecraft.client.renderer.block.model.BlockStateModel;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.BlockAndTintGetter;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Fabric twin of ForgeCustomSnowBakedModel: where the position has a non-empty imprint map, the
 * wrapped model's upward faces are dropped and the top is emitted from that map.
 */
public final class CustomSnowBakedModel extends WrapperBlockStateModel {

    public CustomSnowBakedModel(BlockStateModel originalModel) {
        super(originalModel);
    }

    @Override
    public void emitQuads(QuadEmitter emitter, BlockAndTintGetter level, BlockPos pos, BlockState state, RandomSource random, Predicate<Direction> cullTest) {
        // Resolved exactly as in createGeometryKey, so the key matches the quads emitted.
        IImprintMap map = SnowImprintMapResolver.resolve(Minecraft.getInstance().level, pos);
        // With no imprint there is nothing to replace, so the wrapped model emits unchanged and no
        // transform is pushed.
        if (map.isEmpty()) {
            wrapped.emitQuads(emitter, level, pos, state, random, cullTest);
            return;
        }

        // A transform that returns false discards the quad, so this keeps every face except those
        // whose nominal face is UP.
        emitter.pushTransform(quad -> quad.nominalFace() != Direction.UP);
        wrapped.emitQuads(emitter, level, pos, state, random, cullTest);
        // The pop must come before the top is emitted: the new top quads face UP and would
        // otherwise be dropped by the same filter.
        emitter.popTransform();
        FabricSnowImprintTopEmitter.emit(emitter, state, pos, map, resolveTopSprite(level, pos, state, random));
    }

    @Override
    public Object createGeometryKey(BlockAndTintGetter level, BlockPos pos, BlockState state, RandomSource random) {
        // The map is part of the key, so positions with different imprints do not share geometry.
        return new GeometryKey(
                wrapped.createGeometryKey(level, pos, state, random),
                SnowImprintMapResolver.resolve(Minecraft.getInstance().level, pos)
        );
    }

    /**
     * Collects the parts with the same random the caller passed, then gathers the UP-culled quads
     * of every part.
     */
    private TextureAtlasSprite resolveTopSprite(BlockAndTintGetter level, BlockPos pos, BlockState state, RandomSource random) {
        List<BlockModelPart> parts = new ArrayList<>();
        wrapped.collectParts(random, parts);
        List<BakedQuad> upQuads = new ArrayList<>();
        for (BlockModelPart part : parts) {
            upQuads.addAll(part.getQuads(Direction.UP));
        }
        return ImprintQuadSupport.resolveTopSprite(upQuads, wrapped.particleSprite(level, pos, state));
    }

    /**
     * Record equality compares both the wrapped key and the map, so two positions share geometry
     * only when both match.
     */
    private record GeometryKey(Object wrappedKey, IImprintMap map) {
    }
}
