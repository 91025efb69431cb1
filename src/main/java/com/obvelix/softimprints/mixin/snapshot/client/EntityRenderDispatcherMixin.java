/*
 * Hooks the end of render-state extraction to pair each entity with the state just built. The
 * pairing is made once on the state itself through EntityRenderStateBridge and once in
 * EntityModelSnapshotCache, so later submit hooks that see only the state can reach the entity.
 */
package com.obvelix.softimprints.mixin.snapshot.client;

import com.obvelix.softimprints.client.interaction.snapshot.EntityModelSnapshotCache;
import com.obvelix.softimprints.client.interaction.snapshot.EntityRenderStateBridge;

import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(EntityRenderDispatcher.class)
public class EntityRenderDispatcherMixin {
    /**
     * Ties each extracted render state to its entity, so the renderer's submit can tell whose model
     * it poses.
     */
    @Inject(method = "extractEntity(Lnet/minecraft/world/entity/Entity;F)Lnet/minecraft/client/renderer/entity/state/EntityRenderState;", at = @At("RETURN"))
    private void softimprints$bindRenderState(Entity entity, float partialTick, CallbackInfoReturnable<EntityRenderState> cir) {
        EntityRenderState renderState = cir.getReturnValue();
        // Only states that carry the bridge get the entity set on them; the cache binding below
        // runs for every state.
        if (renderState instanceof EntityRenderStateBridge bridge) {
            bridge.softimprints$setEntity(entity);
        }
        EntityModelSnapshotCache.bindRenderState(entity, renderState);
    }
}
