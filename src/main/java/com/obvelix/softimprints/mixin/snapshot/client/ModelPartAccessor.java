/*
 * Mixin accessor that reads ModelPart's cubes field, so other code can get the cubes a model part
 * holds.
 */
package com.obvelix.softimprints.mixin.snapshot.client;

import java.util.List;

import net.minecraft.client.model.geom.ModelPart;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(ModelPart.class)
public interface ModelPartAccessor {

    @Accessor("cubes")
    List<ModelPart.Cube> softimprints$getCubes();
}
