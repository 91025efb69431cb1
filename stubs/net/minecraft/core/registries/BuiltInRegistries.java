// Stand-in for Minecraft 1.21.11 (client): only what Soft Imprints uses.
package net.minecraft.core.registries;

import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

public final class BuiltInRegistries {
    public static final Registry<Block> BLOCK = new MappedRegistry<>(Identifier.withDefaultNamespace("air"));
    public static final Registry<Item> ITEM = new MappedRegistry<>(Identifier.withDefaultNamespace("air"));
    public static final Registry<EntityType<?>> ENTITY_TYPE = new MappedRegistry<>(Identifier.withDefaultNamespace("pig"));

    static {
        // Bootstrap: whichever class is touched first, the registries are filled before use.
        Object[] bootstrap = {Blocks.AIR, Items.AIR, EntityType.PIG};
    }

    private BuiltInRegistries() {
    }
}
