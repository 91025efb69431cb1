// Stand-in loader: starts the mod as Fabric Loader does, from fabric.mod.json.
package standin.loader;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.loader.api.FabricLoader;

public final class FabricHost {
    private FabricHost() {
    }

    /**
     * Installs the FabricLoader, then runs every "main" entrypoint, then every "client" one.
     * otherMods are ids to report as loaded beside the mod (e.g. "sable").
     */
    public static void start(String... otherMods) throws IOException {
        JsonObject json;
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        try (Reader in = new InputStreamReader(loader.getResourceAsStream("fabric.mod.json"), StandardCharsets.UTF_8)) {
            json = new JsonParser().parse(in).getAsJsonObject();
        }
        Map<String, List<String>> entrypoints = new HashMap<>();
        for (Map.Entry<String, JsonElement> entry : json.getAsJsonObject("entrypoints").entrySet()) {
            List<String> classes = new ArrayList<>();
            for (JsonElement name : entry.getValue().getAsJsonArray()) classes.add(name.getAsString());
            entrypoints.put(entry.getKey(), classes);
        }
        Set<String> loaded = new HashSet<>(List.of(json.get("id").getAsString(), "minecraft", "fabricloader", "fabric-api"));
        loaded.addAll(List.of(otherMods));
        Path gameDir = Path.of(System.getProperty("standin.gameDir", System.getProperty("user.dir")));
        FabricLoader.install(new FabricLoader(gameDir, loaded, entrypoints));

        for (ModInitializer init : FabricLoader.getInstance().getEntrypoints("main", ModInitializer.class)) init.onInitialize();
        for (ClientModInitializer init : FabricLoader.getInstance().getEntrypoints("client", ClientModInitializer.class)) {
            init.onInitializeClient();
        }
    }

    public static void reset() {
        FabricLoader.install(null);
    }
}
