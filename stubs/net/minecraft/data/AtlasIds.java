// Stand-in for Minecraft 1.21.11 (client): only what Soft Imprints uses.
package net.minecraft.data;

import net.minecraft.resources.Identifier;

public final class AtlasIds {
    public static final Identifier BLOCKS = Identifier.withDefaultNamespace("blocks");

    private AtlasIds() {
    }
}
