// Stand-in for Minecraft 1.21.11 (client): only what Soft Imprints uses.
package net.minecraft.world.item;

public class Item implements ItemLike {
    public Item() {
    }

    @Override
    public Item asItem() {
        return this;
    }
}
