/*
 * Wraps a block model so that, when the imprint map at the position is non-empty, the block's
 * upward faces are replaced by generated top quads. collectParts resolves the map from the
 * client's level and gathers the wrapped model's parts. It hides their UP quads through
 * FilteredPart and appends a TopQuadPart built from the map and a sprite taken from the original
 * top. createGeometryKey pairs the wrapped key with the same map, so positions whose maps differ
 * get unequal keys.
 */
package com.obvelix.softimprints.client;

import com.obvelix.softimprints.client.map.IImprintMap;
import com.obvelix.softimprints.client.render.ForgeSnowImprintTopQuads;
import com.obvelix.softimprints.client.util.ImprintQuadSupport;
import com.obvelix.softimprints.client.util.SnowImprintMapResolver;
import com.obvelix.softimprints.client.util.SnowImprintStateResolver;

import java.util.ArrayList;
import java.util.List;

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
import net.neoforged.neoforge.client.model.DelegateBlockStateModel;

public final class ForgeCustomSnowBakedModel extends DelegateBlockStateModel {

    public ForgeCustomSnowBakedModel(BlockStateModel originalModel) {
        super(originalModel);
    }

    @Override
    public void collectParts(BlockAndTintGetter level, BlockPos pos, BlockState state, RandomSource random, List<BlockModelPart> result) {
        IImprintMap map = SnowImprintMapResolver.resolve(Minecraft.getInstance().level, pos);
        // With no imprints, the delegate writes straight into result, with no wrapping or extra
        // list.
        if (map.isEmpty()) {
            delegate.collectParts(level, pos, state, random, result);
            return;
        }

        List<BlockModelPart> originalParts = new ArrayList<>();
        delegate.collectParts(level, pos, state, random, originalParts);
        // getFirst below needs at least one part, so an empty model emits nothing.
        if (originalParts.isEmpty()) {
            return;
        }

        // The sprite is resolved from the unfiltered parts, because FilteredPart hides exactly the
        // UP quads it is read from.
        TextureAtlasSprite sprite = resolveTopSprite(level, pos, state, originalParts);
        for (BlockModelPart part : originalParts) {
            result.add(FilteredPart.maybeWrap(part));
        }
        // The ambient occlusion flag is copied from the first original part only.
        result.add(new TopQuadPart(
                ForgeSnowImprintTopQuads.build(state, map, sprite),
                sprite,
                originalParts.getFirst().useAmbientOcclusion(),
                // As with the vanilla top, a top below the block's upper edge is never culled.
                SnowImprintStateResolver.resolveTopY(state) < 1.0F ? null : Direction.UP
        ));
    }

    @Override
    public Object createGeometryKey(BlockAndTintGetter level, BlockPos pos, BlockState state, RandomSource random) {
        // Equality of the resulting key depends on the map's own equals, so a replaced map
        // instance yields a different key.
        return new GeometryKey(
                delegate.createGeometryKey(level, pos, state, random),
                SnowImprintMapResolver.resolve(Minecraft.getInstance().level, pos)
        );
    }

    /**
     * Only quads returned for the UP side of each part are gathered, not unculled quads facing up;
     * the delegate's particle icon is passed along with them.
     */
    private TextureAtlasSprite resolveTopSprite(BlockAndTintGetter level,
                                                BlockPos pos,
                                                BlockState state,
                                                List<BlockModelPart> parts) {
        List<BakedQuad> upQuads = new ArrayList<>();
        for (BlockModelPart part : parts) {
            upQuads.addAll(part.getQuads(Direction.UP));
        }
        return ImprintQuadSupport.resolveTopSprite(upQuads, delegate.particleIcon(level, pos, state));
    }

    /**
     * Checks quad directions because the unculled (null-side) list can contain top faces that a
     * side lookup would miss.
     */
    private static boolean hasUpQuad(List<BakedQuad> quads) {
        for (BakedQuad quad : quads) {
            if (quad.direction() == Direction.UP) {
                return true;
            }
        }
        return false;
    }

    /**
     * Supplies the generated quads only for cullSide (UP, or null: unculled). Every other side is empty.
     */
    private record TopQuadPart(List<BakedQuad> quads, TextureAtlasSprite sprite, boolean useAo, Direction cullSide) implements BlockModelPart {
        /**
         * The same list is returned for the matching side; every other side, including null when
         * cullSide is UP, gets an empty list.
         */
        @Override
        public List<BakedQuad> getQuads(Direction side) {
            return side == cullSide ? quads : List.of();
        }

        @Override
        public boolean useAmbientOcclusion() {
            return useAo;
        }

        @Override
        public TextureAtlasSprite particleIcon() {
            return sprite;
        }
    }

    /**
     * Hides a part's top faces: UP returns nothing, and the unculled list is filtered once at
     * construction, while other sides pass through.
     */
    private static final class FilteredPart implements BlockModelPart {
        private final BlockModelPart delegate;
        private final List<BakedQuad> filteredUnculled;

        private FilteredPart(BlockModelPart delegate) {
            this.delegate = delegate;
            this.filteredUnculled = ImprintQuadSupport.filterOutUpQuads(delegate.getQuads(null));
        }

        private static BlockModelPart maybeWrap(BlockModelPart delegate) {
            // A part with no UP quads on either the UP side or the unculled list is returned
            // as-is, without a wrapper.
            return delegate.getQuads(Direction.UP).isEmpty() && !hasUpQuad(delegate.getQuads(null)) ? delegate : new FilteredPart(delegate);
        }

        @Override
        public List<BakedQuad> getQuads(Direction side) {
            if (side == Direction.UP) {
                return List.of();
            }
            return side == null ? filteredUnculled : delegate.getQuads(side);
        }

        @Override
        public boolean useAmbientOcclusion() {
            return delegate.useAmbientOcclusion();
        }

        @Override
        public TextureAtlasSprite particleIcon() {
            return delegate.particleIcon();
        }
    }

    /**
     * Two keys are equal only when both the wrapped key and the map are equal.
     */
    private record GeometryKey(Object delegateKey, IImprintMap map) {
    }

}
