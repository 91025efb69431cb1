// Stand-in for Minecraft 1.21.11 (client): only what Soft Imprints uses.
package net.minecraft.core.component;

/** The key of one kind of component that an item stack can carry. */
public interface DataComponentType<T> {
}
