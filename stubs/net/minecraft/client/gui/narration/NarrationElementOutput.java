// Stand-in for Minecraft 1.21.11 (client): only what Soft Imprints uses.
package net.minecraft.client.gui.narration;

/** Where widgets put their narration; the stand-in narrates nothing. */
public interface NarrationElementOutput {
}
