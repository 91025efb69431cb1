// Stand-in for Minecraft 1.21.11 (client): only what Soft Imprints uses.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.state.CameraRenderState;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;

public class EntityRenderDispatcher {
    /** A new state at the entity's position interpolated between last tick and this one. */
    public <E extends Entity> EntityRenderState extractEntity(E entity, float partialTick) {
        EntityRenderState state = new EntityRenderState();
        state.x = Mth.lerp((double) partialTick, entity.xo, entity.getX());
        state.y = Mth.lerp((double) partialTick, entity.yo, entity.getY());
        state.z = Mth.lerp((double) partialTick, entity.zo, entity.getZ());
        return state;
    }

    /** No entity renderers stand in yet, so nothing is submitted. */
    public <S extends EntityRenderState> void submit(S renderState, CameraRenderState cameraRenderState, double x, double y, double z, PoseStack poseStack, SubmitNodeCollector collector) {
    }
}
