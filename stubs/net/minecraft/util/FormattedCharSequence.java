// Stand-in for Minecraft 1.21.11 (client): only what Soft Imprints uses.
package net.minecraft.util;

/** One laid-out line of text. The game walks its characters with a sink; the stand-in keeps the plain text. */
@FunctionalInterface
public interface FormattedCharSequence {
    String text();
}
