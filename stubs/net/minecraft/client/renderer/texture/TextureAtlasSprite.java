// Stand-in for Minecraft 1.21.11 (client): only what Soft Imprints uses.
package net.minecraft.client.renderer.texture;

import net.minecraft.resources.Identifier;

public class TextureAtlasSprite {
    private final SpriteContents contents;
    private final float u0;
    private final float u1;
    private final float v0;
    private final float v1;

    /**
     * Takes UV bounds directly; the game's sprite derives them from its atlas size and pixel
     * position.
     */
    public TextureAtlasSprite(Identifier name, float u0, float u1, float v0, float v1) {
        this.contents = new SpriteContents(name);
        this.u0 = u0;
        this.u1 = u1;
        this.v0 = v0;
        this.v1 = v1;
    }

    public SpriteContents contents() {
        return contents;
    }

    public Identifier name() {
        return contents.name();
    }

    /** f runs 0..1 across the sprite. */
    public float getU(float f) {
        return u0 + (u1 - u0) * f;
    }

    public float getV(float f) {
        return v0 + (v1 - v0) * f;
    }

    @Override
    public String toString() {
        return contents.name().toString();
    }
}
