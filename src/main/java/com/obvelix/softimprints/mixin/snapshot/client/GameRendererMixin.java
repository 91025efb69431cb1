package com.obvelix.softimprints.mixin.snapshot.client;

import com.obvelix.softimprints.client.interaction.snapshot.EntityModelSnapshotCache;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.renderer.GameRenderer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(GameRenderer.class)
public class GameRendererMixin {
    /**
     * Starts a snapshot frame before any entity of this frame is extracted.
     */
    @Inject(method = "render(Lnet/minecraft/client/DeltaTracker;Z)V", at = @At("HEAD"))
    private void softimprints$beginSnapshotFrame(DeltaTracker deltaTracker, boolean renderLevel, CallbackInfo ci) {
        EntityModelSnapshotCache.onRenderFrame(renderLevel);
    }

    /**
     * The camera state is extracted by now; the local player, not rendered in first person, is
     * captured on its own.
     */
    @Inject(method = "renderLevel(Lnet/minecraft/client/DeltaTracker;)V", at = @At("RETURN"))
    private void softimprints$captureFirstPersonPlayer(DeltaTracker deltaTracker, CallbackInfo ci) {
        EntityModelSnapshotCache.captureLocalPlayerFirstPerson(deltaTracker.getGameTimeDeltaPartialTick(true));
    }
}
