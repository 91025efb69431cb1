// Stand-in for Fabric Loader: only what Soft Imprints uses.
package net.fabricmc.loader.api;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class FabricLoader {
    private static FabricLoader instance;
    private final Path gameDir;
    private final Set<String> loaded;
    private final Map<String, List<String>> entrypoints;
    // One instance per entrypoint class, shared between keys, as Fabric does.
    private final Map<String, Object> created = new HashMap<>();

    // Stand-in: made and installed by standin.loader.FabricHost (null uninstalls).
    public FabricLoader(Path gameDir, Set<String> loaded, Map<String, List<String>> entrypoints) {
        this.gameDir = gameDir;
        this.loaded = loaded;
        this.entrypoints = entrypoints;
    }

    public static void install(FabricLoader loader) {
        instance = loader;
    }

    public static FabricLoader getInstance() {
        return instance;
    }

    public boolean isModLoaded(String id) {
        return loaded.contains(id);
    }

    public Path getConfigDir() {
        // Fabric creates the config folder when it is missing; this stub only resolves the path,
        // so the folder may not exist.
        return gameDir.resolve("config");
    }

    public <T> List<T> getEntrypoints(String key, Class<T> type) {
        List<T> result = new ArrayList<>();
        for (String name : entrypoints.getOrDefault(key, List.of())) {
            Object entry = created.computeIfAbsent(name, n -> {
                try {
                    return Class.forName(n).getDeclaredConstructor().newInstance();
                } catch (ReflectiveOperationException e) {
                    throw new RuntimeException("Cannot create entrypoint " + n, e);
                }
            });
            result.add(type.cast(entry));
        }
        return result;
    }
}
