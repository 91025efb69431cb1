// Stand-in for Sable: only what Soft Imprints uses.
package dev.ryanhcode.sable.sublevel.plot;

import dev.ryanhcode.sable.companion.math.BoundingBox3ic;
import net.minecraft.world.level.ChunkPos;
import org.jspecify.annotations.Nullable;

/** One loaded chunk of a plot. */
public class PlotChunkHolder {
    private final ChunkPos pos;
    private final @Nullable BoundingBox3ic boundingBox;

    /** bounds: the chunk's non-air blocks, x/z 0..15 within the chunk, y absolute; null when it has none. */
    public PlotChunkHolder(ChunkPos pos, @Nullable BoundingBox3ic boundingBox) {
        this.pos = pos;
        this.boundingBox = boundingBox;
    }

    /** The chunk position in the level (plot coordinates). */
    public ChunkPos getPos() {
        return pos;
    }

    public @Nullable BoundingBox3ic getBoundingBox() {
        return boundingBox;
    }
}
