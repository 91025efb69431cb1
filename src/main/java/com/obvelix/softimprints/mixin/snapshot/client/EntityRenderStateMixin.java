/*
 * Adds a per-instance Entity field to EntityRenderState, reached through the
 * EntityRenderStateBridge setter and getter, so code holding a render state can find its entity.
 */
package com.obvelix.softimprints.mixin.snapshot.client;

import com.obvelix.softimprints.client.interaction.snapshot.EntityRenderStateBridge;

import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;

@Mixin(EntityRenderState.class)
public abstract class EntityRenderStateMixin implements EntityRenderStateBridge {
    @Unique
    private Entity softimprints$entity;

    @Override
    public void softimprints$setEntity(final Entity entity) {
        this.softimprints$entity = entity;
    }

    @Override
    public Entity softimprints$getEntity() {
        return this.softimprints$entity;
    }
}
