/*
 * Static helpers that resize a widget, setting width through `setWidth` and height through the
 * `AbstractWidgetAccessor` mixin setter.
 */
package com.obvelix.softimprints.ui.util;

import com.obvelix.softimprints.mixin.accessor.AbstractWidgetAccessor;

import net.minecraft.client.gui.components.AbstractWidget;

public final class WidgetCompat {
    private WidgetCompat() {
    }

    public static void setHeight(AbstractWidget widget, int height) {
        ((AbstractWidgetAccessor) widget).softimprints$setHeight(height);
    }

    public static void setSize(AbstractWidget widget, int width, int height) {
        widget.setWidth(width);
        setHeight(widget, height);
    }
}
