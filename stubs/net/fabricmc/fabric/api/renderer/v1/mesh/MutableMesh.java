// Stand-in for Fabric API: only what Soft Imprints uses.
package net.fabricmc.fabric.api.renderer.v1.mesh;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Deque;
import java.util.Iterator;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.Direction;
import org.joml.Vector3fc;
import org.jspecify.annotations.Nullable;

/** Records the quads its emitter emits (a class here; the real one comes from Renderer.get().mutableMesh()). */
public final class MutableMesh {
    private final List<QuadView> quads = new ArrayList<>();
    private final Quad emitter = new Quad(this);

    public QuadEmitter emitter() {
        return emitter;
    }

    public int size() {
        return quads.size();
    }

    /**
     * Each quad here is its own stored copy, so one kept after the callback stays valid; Fabric's
     * mesh passes a reused view that must not be kept past the call.
     */
    public void forEach(Consumer<? super QuadView> action) {
        quads.forEach(action);
    }

    /** Stand-in only: the emitted quads, in order. */
    public List<QuadView> quads() {
        return Collections.unmodifiableList(quads);
    }

    public void clear() {
        quads.clear();
    }

    private static final class Quad implements QuadEmitter {
        private final @Nullable MutableMesh mesh;
        private final Deque<QuadTransform> transforms = new ArrayDeque<>();
        private final float[] pos = new float[12];
        private final float[] uv = new float[8];
        private final int[] color = new int[4];
        private @Nullable Direction nominalFace;
        private @Nullable Direction cullFace;
        private int tintIndex;
        private @Nullable TextureAtlasSprite sprite;

        Quad(@Nullable MutableMesh mesh) {
            this.mesh = mesh;
            clear();
        }

        private void clear() {
            Arrays.fill(pos, 0);
            Arrays.fill(uv, 0);
            Arrays.fill(color, -1);
            nominalFace = null;
            cullFace = null;
            tintIndex = -1;
            sprite = null;
        }

        @Override public float x(int i) { return pos[i * 3]; }
        @Override public float y(int i) { return pos[i * 3 + 1]; }
        @Override public float z(int i) { return pos[i * 3 + 2]; }
        @Override public float u(int i) { return uv[i * 2]; }
        @Override public float v(int i) { return uv[i * 2 + 1]; }
        @Override public int color(int i) { return color[i]; }
        @Override public @Nullable Direction nominalFace() { return nominalFace; }
        @Override public @Nullable Direction cullFace() { return cullFace; }
        @Override public int tintIndex() { return tintIndex; }
        @Override public @Nullable TextureAtlasSprite sprite() { return sprite; }

        @Override
        public QuadEmitter pos(int i, float x, float y, float z) {
            pos[i * 3] = x;
            pos[i * 3 + 1] = y;
            pos[i * 3 + 2] = z;
            return this;
        }

        @Override
        public QuadEmitter color(int i, int c) {
            color[i] = c;
            return this;
        }

        @Override
        public QuadEmitter uv(int i, float u, float v) {
            uv[i * 2] = u;
            uv[i * 2 + 1] = v;
            return this;
        }

        @Override
        public QuadEmitter spriteBake(TextureAtlasSprite sprite, int flags) {
            for (int i = 0; i < 4; i++) {
                float u = u(i);
                float v = v(i);
                if ((flags & BAKE_LOCK_UV) != 0 && nominalFace != null) {
                    // The block face as seen from outside, 0..1 from its top-left corner.
                    float x = x(i), y = y(i), z = z(i);
                    switch (nominalFace) {
                        case UP -> { u = x; v = z; }
                        case DOWN -> { u = x; v = 1 - z; }
                        case NORTH -> { u = 1 - x; v = 1 - y; }
                        case SOUTH -> { u = x; v = 1 - y; }
                        case WEST -> { u = z; v = 1 - y; }
                        case EAST -> { u = 1 - z; v = 1 - y; }
                    }
                } else if ((flags & BAKE_NORMALIZED) == 0) {
                    u /= 16;
                    v /= 16;
                }
                if ((flags & BAKE_FLIP_U) != 0) u = 1 - u;
                if ((flags & BAKE_FLIP_V) != 0) v = 1 - v;
                uv(i, sprite.getU(u), sprite.getV(v));
            }
            this.sprite = sprite;
            return this;
        }

        @Override
        public QuadEmitter nominalFace(@Nullable Direction face) {
            nominalFace = face;
            return this;
        }

        @Override
        public QuadEmitter cullFace(@Nullable Direction face) {
            cullFace = face;
            nominalFace = face;
            return this;
        }

        @Override
        public QuadEmitter tintIndex(int tintIndex) {
            this.tintIndex = tintIndex;
            return this;
        }

        @Override
        public QuadEmitter fromBakedQuad(BakedQuad quad) {
            Vector3fc[] p = {quad.position0(), quad.position1(), quad.position2(), quad.position3()};
            long[] packed = {quad.packedUV0(), quad.packedUV1(), quad.packedUV2(), quad.packedUV3()};
            for (int i = 0; i < 4; i++) {
                pos(i, p[i].x(), p[i].y(), p[i].z());
                uv(i, BakedQuad.unpackU(packed[i]), BakedQuad.unpackV(packed[i]));
                color[i] = -1;
            }
            nominalFace = quad.direction();
            tintIndex = quad.tintIndex();
            sprite = quad.sprite();
            return this;
        }

        @Override
        public QuadEmitter emit() {
            for (Iterator<QuadTransform> it = transforms.descendingIterator(); it.hasNext(); ) {
                if (!it.next().transform(this)) {
                    clear();
                    return this;
                }
            }
            if (mesh != null) {
                mesh.quads.add(copy());
            }
            clear();
            return this;
        }

        private Quad copy() {
            Quad copy = new Quad(null);
            System.arraycopy(pos, 0, copy.pos, 0, pos.length);
            System.arraycopy(uv, 0, copy.uv, 0, uv.length);
            System.arraycopy(color, 0, copy.color, 0, color.length);
            copy.nominalFace = nominalFace;
            copy.cullFace = cullFace;
            copy.tintIndex = tintIndex;
            copy.sprite = sprite;
            return copy;
        }

        @Override
        public void pushTransform(QuadTransform transform) {
            transforms.addLast(transform);
        }

        @Override
        public void popTransform() {
            transforms.removeLast();
        }
    }
}
