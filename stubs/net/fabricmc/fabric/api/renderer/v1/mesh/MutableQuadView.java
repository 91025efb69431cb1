// Stand-in for Fabric API: only what Soft Imprints uses.
package net.fabricmc.fabric.api.renderer.v1.mesh;

import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.Direction;
import org.jspecify.annotations.Nullable;

public interface MutableQuadView extends QuadView {
    int BAKE_ROTATE_NONE = 0;
    int BAKE_ROTATE_90 = 1;
    int BAKE_ROTATE_180 = 2;
    int BAKE_ROTATE_270 = 3;
    /** UVs from the vertex positions, as seen on the nominal face. */
    int BAKE_LOCK_UV = 4;
    int BAKE_FLIP_U = 8;
    int BAKE_FLIP_V = 16;
    /** UVs are already 0..1 (otherwise 0..16). */
    int BAKE_NORMALIZED = 32;

    MutableQuadView pos(int vertexIndex, float x, float y, float z);

    MutableQuadView color(int vertexIndex, int color);

    default MutableQuadView color(int c0, int c1, int c2, int c3) {
        color(0, c0);
        color(1, c1);
        color(2, c2);
        color(3, c3);
        return this;
    }

    MutableQuadView uv(int vertexIndex, float u, float v);

    /** Maps the uvs into the sprite after applying the flags (rotation flags are not applied here). */
    MutableQuadView spriteBake(TextureAtlasSprite sprite, int bakeFlags);

    MutableQuadView nominalFace(@Nullable Direction face);

    /** Also sets the nominal face. */
    MutableQuadView cullFace(@Nullable Direction face);

    MutableQuadView tintIndex(int tintIndex);

    /** Copies positions, uvs, face, tint and sprite; does not emit. */
    MutableQuadView fromBakedQuad(BakedQuad quad);
}
