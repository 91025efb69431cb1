/*
 * Adds a hook to the living-entity renderer's submit, just before it queues the body model. The
 * hook hands EntityModelSnapshotCache the entity, the renderer's model, the render state and the
 * current pose stack. The entity is looked up from the render state, which
 * EntityRenderDispatcherMixin bound to it at extraction.
 */
package com.obvelix.softimprints.mixin.snapshot.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.obvelix.softimprints.client.interaction.snapshot.EntityModelSnapshotCache;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;
import net.minecraft.client.renderer.state.CameraRenderState;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(LivingEntityRenderer.class)
public abstract class LivingEntityRendererMixin<T extends LivingEntity, S extends LivingEntityRenderState, M extends EntityModel<? super S>> {
    /**
     * Shadowed so that the hook can pass the renderer's own model instance, the one submit is
     * about to queue.
     */
    @Shadow
    protected M model;

    /**
     * Runs where the body model is submitted, with the pose stack fully transformed. The submit only
     * queues the model, so it is posed and walked here while a capture session is open.
     */
    @Inject(
            method = "submit(Lnet/minecraft/client/renderer/entity/state/LivingEntityRenderState;Lcom/mojang/blaze3d/vertex/PoseStack;Lnet/minecraft/client/renderer/SubmitNodeCollector;Lnet/minecraft/client/renderer/state/CameraRenderState;)V",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/client/renderer/SubmitNodeCollector;submitModel(Lnet/minecraft/client/model/Model;Ljava/lang/Object;Lcom/mojang/blaze3d/vertex/PoseStack;Lnet/minecraft/client/renderer/rendertype/RenderType;IIILnet/minecraft/client/renderer/texture/TextureAtlasSprite;ILnet/minecraft/client/renderer/feature/ModelFeatureRenderer$CrumblingOverlay;)V")
    )
    private void softimprints$captureModel(S renderState, PoseStack poseStack, SubmitNodeCollector collector, CameraRenderState cameraRenderState, CallbackInfo ci) {
        // With no ordinal set, the hook runs before every call in submit that matches the
        // submitModel descriptor. The pose stack is read at that point, before submitModel
        // receives it.
        EntityModelSnapshotCache.captureLivingEntityModel(EntityModelSnapshotCache.resolveLivingEntity(renderState), model, renderState, poseStack);
    }
}
