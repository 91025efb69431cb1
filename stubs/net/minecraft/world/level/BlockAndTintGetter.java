// Stand-in for Minecraft 1.21.11 (client): only what Soft Imprints uses.
package net.minecraft.world.level;

public interface BlockAndTintGetter extends BlockGetter {
}
