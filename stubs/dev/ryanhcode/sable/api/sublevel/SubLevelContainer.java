// Stand-in for Sable: only what Soft Imprints uses.
package dev.ryanhcode.sable.api.sublevel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import dev.ryanhcode.sable.sublevel.SubLevel;
import net.minecraft.client.multiplayer.ClientLevel;
import org.jspecify.annotations.Nullable;

/** The sub-levels of one level. */
public abstract class SubLevelContainer {
    static final Map<ClientLevel, ClientSubLevelContainer> CLIENT = Collections.synchronizedMap(new WeakHashMap<>());

    private final List<SubLevel> subLevels = new ArrayList<>();

    /** Null while no container is attached to the level (see ClientSubLevelContainer.attach). */
    public static @Nullable ClientSubLevelContainer getContainer(ClientLevel level) {
        return CLIENT.get(level);
    }

    public List<? extends SubLevel> getAllSubLevels() {
        return Collections.unmodifiableList(subLevels);
    }

    /** Stand-in only: adds a sub-level. */
    public SubLevel add(SubLevel subLevel) {
        subLevels.add(subLevel);
        return subLevel;
    }
}
