// Stand-in for Minecraft 1.21.11 (client): only what Soft Imprints uses.
package net.minecraft.core;

public final class SectionPos {
    // Packed long: 22 bits X (high), 22 bits Z, 20 bits Y (low).
    private SectionPos() {
    }

    public static long asLong(int x, int y, int z) {
        return (x & 0x3FFFFFL) << 42 | (z & 0x3FFFFFL) << 20 | y & 0xFFFFFL;
    }

    public static int x(long packed) {
        return (int) (packed >> 42);
    }

    public static int y(long packed) {
        return (int) (packed << 44 >> 44);
    }

    public static int z(long packed) {
        return (int) (packed << 22 >> 42);
    }

    public static int blockToSectionCoord(int blockCoord) {
        return blockCoord >> 4;
    }
}
