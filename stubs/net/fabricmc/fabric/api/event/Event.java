// Stand-in for Fabric API: only what Soft Imprints uses.
package net.fabricmc.fabric.api.event;

import net.minecraft.resources.Identifier;

/** A callback list; invoker() calls every listener, phase by phase. */
public abstract class Event<T> {
    public static final Identifier DEFAULT_PHASE = Identifier.fromNamespaceAndPath("fabric", "default");

    protected volatile T invoker;

    public final T invoker() {
        return invoker;
    }

    public abstract void register(T listener);

    public void register(Identifier phase, T listener) {
        register(listener);
    }
}
