// Stand-in for Fabric API: only what Soft Imprints uses.
package net.fabricmc.fabric.api.renderer.v1.mesh;

import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.Direction;
import org.jspecify.annotations.Nullable;

/** Read access to one quad: vertex index 0..3. */
public interface QuadView {
    float x(int vertexIndex);

    float y(int vertexIndex);

    float z(int vertexIndex);

    float u(int vertexIndex);

    float v(int vertexIndex);

    /** ARGB. */
    int color(int vertexIndex);

    @Nullable Direction nominalFace();

    @Nullable Direction cullFace();

    int tintIndex();

    /** Stand-in only: the sprite last baked into the quad (the real renderer finds it from the uvs). */
    @Nullable TextureAtlasSprite sprite();
}
