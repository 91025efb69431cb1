// Stand-in for Minecraft 1.21.11 (client): only what Soft Imprints uses.
package net.minecraft.client.renderer.entity.state;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.phys.Vec3;

/** What a frame knows of one entity: filled by its EntityRenderer through EntityRenderDispatcher.extractEntity. */
public class EntityRenderState {
    public EntityType<?> entityType;
    public double x;
    public double y;
    public double z;

    public record ShadowPiece(float relativeX, float relativeY, float relativeZ, float alpha) {
    }

    public static class LeashState {
        public Vec3 start;
        public Vec3 end;
    }
}
