// Stand-in for Offroad: only what Soft Imprints uses.
package dev.ryanhcode.offroad.index;

import dev.ryanhcode.offroad.content.components.TireLike;
import net.minecraft.core.component.DataComponentType;

public final class OffroadDataComponents {
    public static final DataComponentType<TireLike> TIRE = new DataComponentType<>() {
    };

    private OffroadDataComponents() {
    }
}
