// Stand-in for Sable: only what Soft Imprints uses.
package dev.ryanhcode.sable.sublevel.plot;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import dev.ryanhcode.sable.companion.math.BoundingBox3ic;
import net.minecraft.world.level.ChunkPos;
import org.jspecify.annotations.Nullable;

/** The region of the level that holds a sub-level's blocks. */
public class LevelPlot {
    private final List<PlotChunkHolder> loadedChunks = new ArrayList<>();

    public Collection<PlotChunkHolder> getLoadedChunks() {
        return Collections.unmodifiableList(loadedChunks);
    }

    /** Stand-in only: loads a chunk of the plot (see PlotChunkHolder for the bounds). */
    public PlotChunkHolder addChunk(ChunkPos pos, @Nullable BoundingBox3ic bounds) {
        PlotChunkHolder holder = new PlotChunkHolder(pos, bounds);
        loadedChunks.add(holder);
        return holder;
    }
}
