// Stand-in for NeoForge: only what Soft Imprints uses.
package net.neoforged.neoforge.client.model.pipeline;

import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.Direction;
import org.joml.Vector3f;

/**
 * Collects four vertices (each begun by addVertex; position and uv kept, colour and normal dropped)
 * and bakes them into one BakedQuad with the face settings given.
 */
public class QuadBakingVertexConsumer implements VertexConsumer {
    private final Vector3f[] positions = new Vector3f[4];
    private final long[] uvs = new long[4];
    private int vertex = -1;
    private Direction direction = Direction.DOWN;
    private TextureAtlasSprite sprite;
    private int tintIndex = -1;
    private boolean shade = true;

    public void setDirection(Direction direction) {
        this.direction = direction;
    }

    public void setSprite(TextureAtlasSprite sprite) {
        this.sprite = sprite;
    }

    public void setTintIndex(int tintIndex) {
        this.tintIndex = tintIndex;
    }

    public void setShade(boolean shade) {
        this.shade = shade;
    }

    /** BakedQuad has no field for it, so the flag is dropped. */
    public void setHasAmbientOcclusion(boolean hasAmbientOcclusion) {
    }

    @Override
    public VertexConsumer addVertex(float x, float y, float z) {
        if (++vertex > 3) {
            throw new IllegalStateException("A quad has only four vertices");
        }
        positions[vertex] = new Vector3f(x, y, z);
        uvs[vertex] = 0L;
        return this;
    }

    @Override
    public VertexConsumer setUv(float u, float v) {
        uvs[vertex] = BakedQuad.packUV(u, v);
        return this;
    }

    @Override
    public VertexConsumer setColor(int red, int green, int blue, int alpha) {
        return this;
    }

    @Override
    public VertexConsumer setColor(int color) {
        return this;
    }

    @Override
    public VertexConsumer setUv1(int u, int v) {
        return this;
    }

    @Override
    public VertexConsumer setUv2(int u, int v) {
        return this;
    }

    @Override
    public VertexConsumer setNormal(float x, float y, float z) {
        return this;
    }

    @Override
    public VertexConsumer setLineWidth(float width) {
        return this;
    }

    /** Bakes the four vertices given since the last bake. */
    public BakedQuad bakeQuad() {
        if (vertex != 3) {
            throw new IllegalStateException("Expected 4 vertices, got " + (vertex + 1));
        }
        vertex = -1;
        return new BakedQuad(positions[0], positions[1], positions[2], positions[3],
                uvs[0], uvs[1], uvs[2], uvs[3], tintIndex, direction, sprite, shade, 0);
    }
}
