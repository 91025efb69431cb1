/*
 * Holds one movement sample: the actor ID, a step counter, the horizontal centre, the footprint
 * size and the bottom Y. From it, collectPathImprints derives the contact box and the stamp seed.
 * The constructor rejects non-positive footprints, so the contact box always has width.
 */
package com.obvelix.softimprints.client.interaction;

import com.obvelix.softimprints.client.interaction.stamp.LivelyBlobShapeSet;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.AABB;

/**
 * Immutable movement sample used by imprint generation.
 */
public record ImprintPathStep(
        int actorId,
        long stepIndex,
        double centerX,
        double centerZ,
        double bbWidth,
        double bbDepth,
        double baseY) {
    public ImprintPathStep {
        if (bbWidth <= 0.0 || bbDepth <= 0.0) {
            throw new IllegalArgumentException("bbWidth and bbDepth must be > 0");
        }
    }

    /**
     * The centre comes from the entity position, not the box centre, and baseY is the box bottom.
     */
    public static ImprintPathStep fromEntity(Entity entity, long stepIndex) {
        AABB box = entity.getBoundingBox();
        return new ImprintPathStep(
                entity.getId(),
                stepIndex,
                entity.getX(),
                entity.getZ(),
                box.getXsize(),
                box.getZsize(),
                box.minY);
    }

    public AABB buildContactBox(double baseScale) {
        return ImprintInteraction.buildContactBox(centerX, centerZ, bbWidth, bbDepth, baseY, baseScale);
    }

    /**
     * The actor ID fills the high 32 bits and the step index is XORed into the low bits before
     * mixing. For example, actor 5 at step 3 gives 0x0000000500000003.
     */
    public long stampSeed() {
        return LivelyBlobShapeSet.mix64(((long) actorId << 32) ^ stepIndex);
    }
}
