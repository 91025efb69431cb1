// Stand-in for Minecraft 1.21.11 (client): only what Soft Imprints uses.
package net.minecraft.world.item;

public interface ItemLike {
    Item asItem();
}
