// Stand-in for NeoForge: only what Soft Imprints uses.
package net.neoforged.fml;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import net.neoforged.neoforgespi.language.ModFileScanData;

public class ModList {
    private static ModList instance;
    private final Set<String> loaded;
    private final List<ModFileScanData> scanData;
    private final Map<String, ModContainer> containers = new HashMap<>();

    // Stand-in: made and installed by standin.loader.NeoForgeHost (null uninstalls).
    public ModList(Set<String> loaded, List<ModFileScanData> scanData) {
        this.loaded = loaded;
        this.scanData = scanData;
    }

    public static void install(ModList list) {
        instance = list;
    }

    public static ModList get() {
        return instance;
    }

    public boolean isLoaded(String modId) {
        return loaded.contains(modId);
    }

    public List<ModFileScanData> getAllScanData() {
        return scanData;
    }

    public Optional<? extends ModContainer> getModContainerById(String modId) {
        return Optional.ofNullable(containers.get(modId));
    }

    // Stand-in: NeoForgeHost adds the container it makes for the mod.
    public void addContainer(ModContainer container) {
        containers.put(container.getModId(), container);
    }
}
