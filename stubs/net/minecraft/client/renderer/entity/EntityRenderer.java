// Stand-in for Minecraft 1.21.11 (client): only what Soft Imprints uses.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.state.CameraRenderState;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;

public abstract class EntityRenderer<T extends Entity, S extends EntityRenderState> {
    public abstract S createRenderState();

    public final S createRenderState(T entity, float partialTick) {
        S state = createRenderState();
        extractRenderState(entity, state, partialTick);
        return state;
    }

    /** The type and the position interpolated between last tick and this one. */
    public void extractRenderState(T entity, S state, float partialTick) {
        state.entityType = entity.getType();
        state.x = Mth.lerp((double) partialTick, entity.xo, entity.getX());
        state.y = Mth.lerp((double) partialTick, entity.yo, entity.getY());
        state.z = Mth.lerp((double) partialTick, entity.zo, entity.getZ());
    }

    /** The pose stands at the entity's feet, camera-relative. No shadows or name tags stand in. */
    public void submit(S renderState, PoseStack poseStack, SubmitNodeCollector collector, CameraRenderState cameraRenderState) {
    }
}
