/*
 * Draws GUI sprites by identifier. Identifiers whose `method_12836` is `minecraft` are mapped to a
 * fixed softimprints widget texture and drawn as a nine-slice: corners are copied at native size
 * by `blitRegion`, while edges and centre are repeated by `blitTiled`. Other identifiers become a
 * single PNG, whose source size comes from `sourceSize`, drawn in one call. Both paths enable
 * blending with a white shader colour before drawing and disable it afterwards.
 */
package com.obvelix.softimprints.ui.util;

import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.class_2960;
import net.minecraft.class_332;

public final class BackportedSprites {
    private BackportedSprites() {
    }

    public static void blit(
        class_332 graphics,
        class_2960 sprite,
        int x,
        int y,
        int width,
        int height
    ) {
        // Widget sprites skip the texture-path mapping below; a widget path not listed in
        // `blitVanillaWidget` throws instead of falling through to it.
        if ("minecraft".equals(sprite.method_12836())) {
            blitVanillaWidget(graphics, sprite.method_12832(), x, y, width, height);
            return;
        }

        String path = sprite.method_12832();
        // For example, `icon/warning` becomes `textures/gui/sprites/icon/warning.png`, while
        // `block/sand` becomes `textures/block/sand.png`.
        String texturePath = path.startsWith("block/")
            ? "textures/" + path + ".png"
            : "textures/gui/sprites/" + path + ".png";
        class_2960 texture = new class_2960(sprite.method_12836(), texturePath);
        // Paths not listed in `sourceSize` fall back to 16 by 16.
        int[] size = sourceSize(path);
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, 1.0F);
        // Starts at 0,0 and passes `size` as both the region and the texture dimensions.
        graphics.method_25293(texture, x, y, width, height, 0.0F, 0.0F, size[0], size[1], size[0], size[1]);
        RenderSystem.disableBlend();
    }

    private static void blitVanillaWidget(
        class_332 graphics,
        String path,
        int x,
        int y,
        int width,
        int height
    ) {
        class_2960 texture = backportTexture(path);

        // The three numbers are source width, source height and border width; any other path
        // throws `IllegalArgumentException`.
        switch (path) {
            case "widget/button", "widget/button_highlighted" ->
                blitNineSlice(graphics, texture, x, y, width, height, 200, 20, 3);
            case "widget/text_field", "widget/text_field_highlighted" ->
                blitNineSlice(graphics, texture, x, y, width, height, 200, 20, 1);
            case "widget/scroller", "widget/scroller_background" ->
                blitNineSlice(graphics, texture, x, y, width, height, 6, 32, 1);
            default ->
                throw new IllegalArgumentException("Unsupported backported GUI sprite: " + path);
        }
    }

    /**
     * Keeps only the text after the last slash, so `widget/button_highlighted` becomes
     * `textures/gui/backport/widget/button_highlighted.png`; a path with no slash gives -1 + 1 = 0
     * and is kept whole.
     */
    private static class_2960 backportTexture(String path) {
        int slash = path.lastIndexOf('/');
        String name = path.substring(slash + 1);
        return new class_2960(
            "softimprints",
            "textures/gui/backport/widget/" + name + ".png"
        );
    }

    private static void blitNineSlice(
        class_332 graphics,
        class_2960 texture,
        int x,
        int y,
        int width,
        int height,
        int sourceWidth,
        int sourceHeight,
        int border
    ) {
        // Each border is clamped to half the target size so opposite borders cannot overlap. For
        // example, width 5 with border 3 gives 2 per side and a centre column 1 wide; width 1
        // gives borders of 0, and those corners are skipped.
        int left = Math.min(border, width / 2);
        int right = Math.min(border, width / 2);
        int top = Math.min(border, height / 2);
        int bottom = Math.min(border, height / 2);

        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, 1.0F);

        // Top row: the left corner comes from source 0,0, the middle strip is tiled across the
        // remaining width, and the right corner comes from source column `sourceWidth - right`.
        // The clamped border sizes are also used as the source offsets.
        blitRegion(graphics, texture, x, y, left, top, 0, 0, sourceWidth, sourceHeight);
        blitTiled(graphics, texture, x + left, y, width - left - right, top,
            left, 0, sourceWidth - left - right, top, sourceWidth, sourceHeight);
        blitRegion(graphics, texture, x + width - right, y, right, top,
            sourceWidth - right, 0, sourceWidth, sourceHeight);

        blitTiled(graphics, texture, x, y + top, left, height - top - bottom,
            0, top, left, sourceHeight - top - bottom, sourceWidth, sourceHeight);
        blitTiled(graphics, texture, x + left, y + top, width - left - right,
            height - top - bottom, left, top,
            sourceWidth - left - right, sourceHeight - top - bottom,
            sourceWidth, sourceHeight);
        blitTiled(graphics, texture, x + width - right, y + top, right,
            height - top - bottom, sourceWidth - right, top,
            right, sourceHeight - top - bottom, sourceWidth, sourceHeight);

        blitRegion(graphics, texture, x, y + height - bottom, left, bottom,
            0, sourceHeight - bottom, sourceWidth, sourceHeight);
        blitTiled(graphics, texture, x + left, y + height - bottom,
            width - left - right, bottom, left, sourceHeight - bottom,
            sourceWidth - left - right, bottom, sourceWidth, sourceHeight);
        blitRegion(graphics, texture, x + width - right, y + height - bottom,
            right, bottom, sourceWidth - right, sourceHeight - bottom,
            sourceWidth, sourceHeight);

        RenderSystem.disableBlend();
    }

    /**
     * Repeats one `tileWidth` by `tileHeight` source tile over the target area, cropping the last
     * tile in each row and column. For example, height 100 with tile height 30 draws at offsets 0,
     * 30, 60 and 90, the last only 10 high.
     */
    private static void blitTiled(
        class_332 graphics,
        class_2960 texture,
        int x,
        int y,
        int width,
        int height,
        int sourceX,
        int sourceY,
        int tileWidth,
        int tileHeight,
        int textureWidth,
        int textureHeight
    ) {
        // The early return also keeps a zero tile size from making the loops below run forever.
        if (width <= 0 || height <= 0 || tileWidth <= 0 || tileHeight <= 0) {
            return;
        }

        for (int offsetX = 0; offsetX < width; offsetX += tileWidth) {
            int drawWidth = Math.min(tileWidth, width - offsetX);
            for (int offsetY = 0; offsetY < height; offsetY += tileHeight) {
                int drawHeight = Math.min(tileHeight, height - offsetY);
                blitRegion(
                    graphics,
                    texture,
                    x + offsetX,
                    y + offsetY,
                    drawWidth,
                    drawHeight,
                    sourceX,
                    sourceY,
                    textureWidth,
                    textureHeight
                );
            }
        }
    }

    /**
     * Copies a `width` by `height` region from `sourceX`,`sourceY` at 1:1 scale; empty regions,
     * such as corners whose border was clamped to zero, are skipped.
     */
    private static void blitRegion(
        class_332 graphics,
        class_2960 texture,
        int x,
        int y,
        int width,
        int height,
        int sourceX,
        int sourceY,
        int textureWidth,
        int textureHeight
    ) {
        if (width <= 0 || height <= 0) {
            return;
        }
        graphics.method_25293(
            texture,
            x,
            y,
            width,
            height,
            sourceX,
            sourceY,
            width,
            height,
            textureWidth,
            textureHeight
        );
    }

    /**
     * Source image size in pixels for each non-widget path; it must agree with the PNG for the
     * whole image to be mapped by `blit`.
     */
    private static int[] sourceSize(String path) {
        return switch (path) {
            case "icon/warning" -> new int[] {11, 11};
            case "icon/preview_mode_icon" -> new int[] {10, 10};
            case "icon/priority_mode_icon" -> new int[] {6, 8};
            case "icon/preview_mode_icon_lab" -> new int[] {44, 44};
            case "icon/red_sand/red_sand_icon",
                "icon/snow/snow_icon",
                "icon/sand/sand_icon" -> new int[] {10, 10};
            case "icon/missing/missing_profile" -> new int[] {16, 16};
            default -> new int[] {16, 16};
        };
    }
}
