// Stand-in for Minecraft 1.21.11 (client): only what Soft Imprints uses.
package net.minecraft.client.renderer;

import java.util.LinkedHashSet;
import java.util.Set;

import net.minecraft.core.SectionPos;

/** Remembers the sections marked for re-meshing (as SectionPos longs, in marking order). */
public class LevelRenderer {
    private final Set<Long> dirtySections = new LinkedHashSet<>();

    public void setSectionDirty(int sectionX, int sectionY, int sectionZ) {
        dirtySections.add(SectionPos.asLong(sectionX, sectionY, sectionZ));
    }

    public Set<Long> dirtySections() {
        return dirtySections;
    }
}
