package com.obvelix.softimprints.client.ui.constant;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.resources.Identifier;

/**
 * 界面使用的 GUI 纹理资源。
 */
public class SITextures {
    /**
     * 左侧分隔线纹理。
     */
    public static final Identifier LEFT_SEPARATOR = Identifier.fromNamespaceAndPath("softimprints",
            "textures/gui/left_separator.png");

    /**
     * 右侧分隔线纹理。
     */
    public static final Identifier RIGHT_SEPARATOR = Identifier.fromNamespaceAndPath("softimprints",
            "textures/gui/right_separator.png");

    /**
     * 原版页眉分隔线纹理。
     */
    public static final Identifier HEADER_SEPARATOR = Screen.HEADER_SEPARATOR;

    /**
     * 原版页脚分隔线纹理。
     */
    public static final Identifier FOOTER_SEPARATOR = Screen.FOOTER_SEPARATOR;
}
