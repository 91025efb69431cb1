/*
 * Reports every ModelPart, together with its current pose, to EntityModelSnapshotCache at the
 * start of compile, before the part's cubes are written to the buffer.
 */
package com.obvelix.softimprints.mixin.snapshot.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.obvelix.softimprints.client.interaction.snapshot.EntityModelSnapshotCache;

import net.minecraft.client.model.geom.ModelPart;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(ModelPart.class)
public class ModelPartMixin {
    /**
     * The pose is the part's own, after its translation and rotation; the cubes are drawn next.
     */
    @Inject(method = "compile", at = @At("HEAD"))
    private void softimprints$captureCubes(PoseStack.Pose pose, VertexConsumer buffer, int packedLight, int packedOverlay, int color, CallbackInfo ci) {
        // The double cast is needed because the compiler does not see the mixin class as a
        // ModelPart; at run time this is the part being compiled.
        EntityModelSnapshotCache.captureModelPart((ModelPart) (Object) this, pose);
    }
}
