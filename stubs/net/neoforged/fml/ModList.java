// Stand-in for NeoForge: only what Soft Imprints uses.
package net.neoforged.fml;

import java.util.List;
import java.util.Set;

import net.neoforged.neoforgespi.language.ModFileScanData;

public class ModList {
    private static ModList instance;
    private final Set<String> loaded;
    private final List<ModFileScanData> scanData;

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
}
