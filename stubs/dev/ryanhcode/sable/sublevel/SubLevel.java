// Stand-in for Sable: only what Soft Imprints uses.
package dev.ryanhcode.sable.sublevel;

import java.util.UUID;

import dev.ryanhcode.sable.companion.math.BoundingBox3d;
import dev.ryanhcode.sable.companion.math.BoundingBox3dc;
import dev.ryanhcode.sable.companion.math.BoundingBox3ic;
import dev.ryanhcode.sable.companion.math.Pose3d;
import dev.ryanhcode.sable.sublevel.plot.LevelPlot;
import dev.ryanhcode.sable.sublevel.plot.PlotChunkHolder;
import net.minecraft.world.phys.Vec3;

/** A moving group of blocks: its blocks sit in the plot, the pose places them in the world. */
public class SubLevel {
    private final UUID uniqueId;
    private final Pose3d logicalPose;
    private final LevelPlot plot;
    private boolean removed;

    public SubLevel(UUID uniqueId, Pose3d logicalPose, LevelPlot plot) {
        this.uniqueId = uniqueId;
        this.logicalPose = logicalPose;
        this.plot = plot;
    }

    public UUID getUniqueId() {
        return uniqueId;
    }

    public Pose3d logicalPose() {
        return logicalPose;
    }

    public LevelPlot getPlot() {
        return plot;
    }

    public boolean isRemoved() {
        return removed;
    }

    /** World bounds: the loaded plot blocks' box put through the pose (a point at the position when empty). */
    public BoundingBox3dc boundingBox() {
        double[] min = {Double.POSITIVE_INFINITY, Double.POSITIVE_INFINITY, Double.POSITIVE_INFINITY};
        double[] max = {Double.NEGATIVE_INFINITY, Double.NEGATIVE_INFINITY, Double.NEGATIVE_INFINITY};
        for (PlotChunkHolder chunk : plot.getLoadedChunks()) {
            BoundingBox3ic b = chunk.getBoundingBox();
            if (b == null) {
                continue;
            }
            int ox = chunk.getPos().getMinBlockX();
            int oz = chunk.getPos().getMinBlockZ();
            for (int corner = 0; corner < 8; corner++) {
                Vec3 w = logicalPose.transformPosition(new Vec3(
                        ox + ((corner & 1) == 0 ? b.minX() : b.maxX() + 1),
                        (corner & 2) == 0 ? b.minY() : b.maxY() + 1,
                        oz + ((corner & 4) == 0 ? b.minZ() : b.maxZ() + 1)));
                double[] p = {w.x, w.y, w.z};
                for (int a = 0; a < 3; a++) {
                    min[a] = Math.min(min[a], p[a]);
                    max[a] = Math.max(max[a], p[a]);
                }
            }
        }
        if (min[0] > max[0]) {
            var p = logicalPose.position();
            return new BoundingBox3d(p.x, p.y, p.z, p.x, p.y, p.z);
        }
        return new BoundingBox3d(min[0], min[1], min[2], max[0], max[1], max[2]);
    }
}
