/*
 * Holds the ARGB colour values that the UI components draw with, packed as 0xAARRGGBB with alpha
 * in the high byte. FF is opaque, so a value like SEARCH_ICON_PLACEHOLDER, whose alpha is 0x44 (68
 * of 255, about 27% opaque), lets what is behind it show through. The class only holds constants,
 * so components read the fields directly and nothing is created or changed at run time.
 */
package com.obvelix.softimprints.client.ui.constant;

/**
 * 界面组件使用的色值。
 *
 * <p>
 * 这些颜色按语义命名，而不是按组件名称命名，方便多个组件复用同一份 UI 调色板。
 * </p>
 */
public final class SIColors {
    /** 文本与按钮使用的主高亮色。 */
    public static final int WHITE = 0xFFFFFFFF;
    /** 提示 / 描述文本使用的浅灰色。 */
    public static final int LIGHT_GRAY = 0xFFD7D7D7;
    /** 静态标签 / 页眉文本使用的浅文本色。 */
    public static final int LABEL_TEXT = 0xFFCFCFCF;
    /** 较亮的中性色，用于标签条文本等内容。 */
    public static final int SOFT_WHITE = 0xFFE0E0E0;
    /** 禁用按钮 / 暗色常规文本使用的中灰色。 */
    public static final int GRAY = 0xFFAAAAAA;
    /** 已选中或已禁用按钮使用的浅灰色。 */
    public static final int DISABLED_TEXT = 0xFFA0A0A0;
    /** 搜索占位、标签和扁平控制块使用的中性灰色。 */
    public static final int EMPTY_TEXT = 0xFF888888;
    /** 空列表文本等偏深中性色。 */
    public static final int DARK_GRAY = 0xFF555555;
    /** 橙色警示色。 */
    public static final int WARNING = 0xFFFF8800;
    /** 更亮的悬停警示色。 */
    public static final int WARNING_HOVER = 0xFFFFAA00;
    /** 搜索图标占位框使用的半透明底纹。 */
    public static final int SEARCH_ICON_PLACEHOLDER = 0x44888888;
    /** 搜索列表使用的半透明暗色底色。 */
    public static final int SEARCH_LIST_BACKGROUND = 0x7A101010;
    /** 搜索行间分隔线使用的半透明中灰色。 */
    public static final int SEARCH_ROW_BORDER = 0x55555555;
    /** 搜索行悬停高亮。 */
    public static final int SEARCH_ROW_HOVER = 0x33FFFFFF;
    /** 环绕选择轮扇区背景使用的半透明暗色底色。 */
    public static final int OPTION_WHEEL_BACKGROUND = 0xB0101010;
    /** 环绕选择轮扇区分隔线使用的半透明灰色。 */
    public static final int OPTION_WHEEL_BORDER = 0xB0555555;
    /** 环绕选择轮侧扇区静止态底色。 */
    public static final int OPTION_WHEEL_SIDE = 0xC0222222;
    /** 环绕选择轮侧扇区悬停态底色。 */
    public static final int OPTION_WHEEL_SIDE_HOVER = 0xD0383838;
    /** 环绕选择轮中心圆静止态底色。 */
    public static final int OPTION_WHEEL_CENTER = 0xD04C6A8C;
    /** 环绕选择轮中心圆悬停态底色。 */
    public static final int OPTION_WHEEL_CENTER_HOVER = 0xD05C7C9E;

    /**
     * The private constructor keeps anyone from creating an instance, because the class is only a
     * namespace for its static constants.
     */
    private SIColors() {
    }
}
