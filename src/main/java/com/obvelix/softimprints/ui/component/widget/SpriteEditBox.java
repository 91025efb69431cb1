/*
 * Edit box that draws its frame with `BackportedSprites`, using the highlighted sprite when
 * `method_25370` is true, and then lets the parent class draw the text inside that frame. While
 * the parent draws, the box temporarily takes an 8-pixel-high strip inset 4 pixels from each side.
 * The `finally` block then restores the saved frame bounds, so code running after `method_48579`
 * sees the full frame again.
 */
package com.obvelix.softimprints.ui.component.widget;

import com.obvelix.softimprints.ui.util.BackportedSprites;

import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_342;

public final class SpriteEditBox extends class_342 {
    /**
     * Both paths match the text-field case in `BackportedSprites.blitVanillaWidget`, which is
     * reached only when the identifier's `method_12836` equals `minecraft`.
     */
    private static final class_2960 TEXT_FIELD =
        new class_2960("widget/text_field");
    private static final class_2960 TEXT_FIELD_HIGHLIGHTED =
        new class_2960("widget/text_field_highlighted");

    public SpriteEditBox(
        class_327 font,
        int x,
        int y,
        int width,
        int height,
        class_2561 message
    ) {
        super(font, x, y, width, height, message);
    }

    @Override
    public void method_48579(class_332 graphics, int mouseX, int mouseY, float partialTick) {
        int frameX = method_46426();
        int frameY = method_46427();
        int frameWidth = method_25368();
        int frameHeight = field_22759;

        BackportedSprites.blit(
            graphics,
            method_25370() ? TEXT_FIELD_HIGHLIGHTED : TEXT_FIELD,
            frameX,
            frameY,
            frameWidth,
            frameHeight
        );

        // Draw the text inset inside the sprite frame without the vanilla border
        method_1858(false);
        method_46421(frameX + 4);
        // Centres the 8-pixel strip vertically, for example a frame height of 20 gives an offset
        // of (20 - 8) / 2 = 6.
        method_46419(frameY + (frameHeight - 8) / 2);
        // Clamped so a frame narrower than 8 pixels gives a width of zero rather than a negative
        // one.
        method_25358(Math.max(0, frameWidth - 8));
        field_22759 = 8;
        // The saved bounds are restored even if the parent draw throws, otherwise the box would
        // keep the inset size.
        try {
            super.method_48579(graphics, mouseX, mouseY, partialTick);
        } finally {
            method_46421(frameX);
            method_46419(frameY);
            method_25358(frameWidth);
            field_22759 = frameHeight;
            method_1858(true);
        }
    }
}
