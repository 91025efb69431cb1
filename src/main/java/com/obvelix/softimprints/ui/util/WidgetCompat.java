package com.obvelix.softimprints.ui.util;

import com.obvelix.softimprints.mixin.accessor.AbstractWidgetAccessor;

import net.minecraft.class_339;

/**
 * Height is set through the mixin accessor.
 */
public final class WidgetCompat {
    private WidgetCompat() {
    }

    public static void setHeight(class_339 widget, int height) {
        ((AbstractWidgetAccessor) widget).softimprints$setHeight(height);
    }

    public static void setSize(class_339 widget, int width, int height) {
        widget.method_25358(width);
        setHeight(widget, height);
    }
}
