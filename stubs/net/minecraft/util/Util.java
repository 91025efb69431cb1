// Stand-in for Minecraft 1.21.11 (client): only what Soft Imprints uses.
package net.minecraft.util;

public final class Util {
    private Util() {
    }

    public static long getMillis() {
        return System.nanoTime() / 1_000_000L;
    }
}
