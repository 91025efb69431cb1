/*
 * Generates a setter for the `height` field of `AbstractWidget`, so callers can change a widget's
 * height after construction.
 */
package com.obvelix.softimprints.mixin.accessor;

import net.minecraft.client.gui.components.AbstractWidget;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(AbstractWidget.class)
public interface AbstractWidgetAccessor {
    @Accessor("height")
    void softimprints$setHeight(int height);
}
