/*
 * Lets a render state hold and return the entity it belongs to.
 */
package com.obvelix.softimprints.client.interaction.snapshot;

import net.minecraft.world.entity.Entity;

public interface EntityRenderStateBridge {
    void softimprints$setEntity(Entity entity);

    Entity softimprints$getEntity();
}
