// Stand-in for Minecraft 1.21.11 (client): only what Soft Imprints uses.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.state.CameraRenderState;
import net.minecraft.world.entity.LivingEntity;

import org.joml.Quaternionf;

public abstract class LivingEntityRenderer<T extends LivingEntity, S extends LivingEntityRenderState, M extends EntityModel<? super S>>
        extends EntityRenderer<T, S> {
    private static final RenderType RENDER_TYPE = new RenderType("entity_cutout_no_cull");
    protected M model;

    protected LivingEntityRenderer(M model) {
        this.model = model;
    }

    @Override
    public void extractRenderState(T entity, S state, float partialTick) {
        super.extractRenderState(entity, state, partialTick);
        state.bodyRot = entity.yBodyRot;
        // Walk cycle: the phase is the distance along the body's facing, the speed last tick's stride.
        double yaw = Math.toRadians(entity.yBodyRot);
        state.walkAnimationPos = (float) (-Math.sin(yaw) * state.x + Math.cos(yaw) * state.z);
        state.walkAnimationSpeed = (float) Math.min(1.0, Math.hypot(entity.getX() - entity.xo, entity.getZ() - entity.zo) * 4.0);
    }

    /** Turns to the body's facing and stands the model (y down, feet 1.5 below its origin) on the entity's feet. */
    @Override
    public void submit(S renderState, PoseStack poseStack, SubmitNodeCollector collector, CameraRenderState cameraRenderState) {
        poseStack.pushPose();
        poseStack.mulPose(new Quaternionf().rotationY((float) Math.toRadians(180.0F - renderState.bodyRot)));
        poseStack.scale(-1.0F, -1.0F, 1.0F);
        poseStack.translate(0.0F, -1.501F, 0.0F);
        collector.submitModel(model, renderState, poseStack, RENDER_TYPE, 0xF000F0, 0, -1, null, 0, null);
        poseStack.popPose();
        super.submit(renderState, poseStack, collector, cameraRenderState);
    }
}
