// Stand-in for Fabric API: only what Soft Imprints uses.
package net.fabricmc.fabric.api.renderer.v1.mesh;

import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.Direction;
import org.jspecify.annotations.Nullable;

public interface QuadEmitter extends MutableQuadView {
    @Override
    QuadEmitter pos(int vertexIndex, float x, float y, float z);

    @Override
    QuadEmitter color(int vertexIndex, int color);

    @Override
    default QuadEmitter color(int c0, int c1, int c2, int c3) {
        MutableQuadView.super.color(c0, c1, c2, c3);
        return this;
    }

    @Override
    QuadEmitter uv(int vertexIndex, float u, float v);

    @Override
    QuadEmitter spriteBake(TextureAtlasSprite sprite, int bakeFlags);

    @Override
    QuadEmitter nominalFace(@Nullable Direction face);

    @Override
    QuadEmitter cullFace(@Nullable Direction face);

    @Override
    QuadEmitter tintIndex(int tintIndex);

    @Override
    QuadEmitter fromBakedQuad(BakedQuad quad);

    /**
     * An axis-aligned square on the given face, seen from outside with up as on the face's texture:
     * left/bottom/right/top in 0..1, depth in from the block's face (depth 0 also sets the cull face).
     */
    default QuadEmitter square(Direction nominalFace, float left, float bottom, float right, float top, float depth) {
        if (Math.abs(depth) < 1e-5F) {
            cullFace(nominalFace);
            depth = 0;
        } else {
            cullFace(null);
        }
        nominalFace(nominalFace);
        switch (nominalFace) {
            case UP -> {
                depth = 1 - depth;
                top = 1 - top;
                bottom = 1 - bottom;
                pos(0, left, depth, top).pos(1, left, depth, bottom).pos(2, right, depth, bottom).pos(3, right, depth, top);
            }
            case DOWN -> pos(0, left, depth, top).pos(1, left, depth, bottom).pos(2, right, depth, bottom).pos(3, right, depth, top);
            case NORTH -> {
                left = 1 - left;
                right = 1 - right;
                pos(0, left, top, depth).pos(1, left, bottom, depth).pos(2, right, bottom, depth).pos(3, right, top, depth);
            }
            case SOUTH -> {
                depth = 1 - depth;
                pos(0, left, top, depth).pos(1, left, bottom, depth).pos(2, right, bottom, depth).pos(3, right, top, depth);
            }
            case WEST -> pos(0, depth, top, left).pos(1, depth, bottom, left).pos(2, depth, bottom, right).pos(3, depth, top, right);
            case EAST -> {
                depth = 1 - depth;
                left = 1 - left;
                right = 1 - right;
                pos(0, depth, top, left).pos(1, depth, bottom, left).pos(2, depth, bottom, right).pos(3, depth, top, right);
            }
        }
        return this;
    }

    /** Runs the pushed transforms (newest first), then records the quad unless one rejected it; clears the emitter. */
    QuadEmitter emit();

    void pushTransform(QuadTransform transform);

    void popTransform();
}
