/*
 * Lets code cast a class_332 instance to this interface and call its innerBlit method directly.
 */
package com.obvelix.softimprints.mixin.accessor;

import net.minecraft.class_2960;
import net.minecraft.class_332;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

/**
 * Invoker for GuiGraphics#innerBlit.
 */
@Mixin(class_332.class)
public interface GuiGraphicsAccessor {
    /**
     * Argument order and types must match innerBlit's own signature.
     */
    @Invoker("innerBlit")
    void si$innerBlit(
            class_2960 atlas,
            int x1, int x2, int y1, int y2, int blitOffset,
            float u0, float u1, float v0, float v1);
}
