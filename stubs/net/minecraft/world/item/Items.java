// Stand-in for Minecraft 1.21.11 (client): only what Soft Imprints uses.
package net.minecraft.world.item;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

// Block items are registered by Blocks under the block's id.
public final class Items {
    public static final Item AIR = register("air");
    public static final Item BARRIER = register("barrier");

    private Items() {
    }

    private static Item register(String name) {
        return Registry.register(BuiltInRegistries.ITEM, Identifier.withDefaultNamespace(name), new Item());
    }
}
