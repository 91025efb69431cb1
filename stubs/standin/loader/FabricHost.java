// Stand-in loader: starts the mod as Fabric Loader does, from fabric.mod.json.
package standin.loader;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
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
     * Installs the FabricLoader with the entrypoints of every fabric.mod.json on the class path, then runs
     * every "main" entrypoint, then every "client" one. otherMods are ids to report as loaded beside them
     * (e.g. "sable").
     */
    public static void start(String... otherMods) throws IOException {
        Map<String, List<String>> entrypoints = new HashMap<>();
        Set<String> loaded = new HashSet<>(List.of("minecraft", "fabricloader", "fabric-api"));
        loaded.addAll(List.of(otherMods));
        for (JsonObject json : modJsons()) {
            loaded.add(json.get("id").getAsString());
            for (Map.Entry<String, JsonElement> entry : json.getAsJsonObject("entrypoints").entrySet()) {
                List<String> classes = entrypoints.computeIfAbsent(entry.getKey(), key -> new ArrayList<>());
                for (JsonElement name : entry.getValue().getAsJsonArray()) classes.add(name.getAsString());
            }
        }
        Path gameDir = Path.of(System.getProperty("standin.gameDir", System.getProperty("user.dir")));
        FabricLoader.install(new FabricLoader(gameDir, loaded, entrypoints));

        for (ModInitializer init : FabricLoader.getInstance().getEntrypoints("main", ModInitializer.class)) init.onInitialize();
        for (ClientModInitializer init : FabricLoader.getInstance().getEntrypoints("client", ClientModInitializer.class)) {
            init.onInitializeClient();
        }
    }

    /** Every fabric.mod.json on the class path, parsed. */
    static List<JsonObject> modJsons() throws IOException {
        List<JsonObject> jsons = new ArrayList<>();
        for (URL url : Collections.list(Thread.currentThread().getContextClassLoader().getResources("fabric.mod.json"))) {
            try (Reader in = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                jsons.add(new JsonParser().parse(in).getAsJsonObject());
            }
        }
        return jsons;
    }

    public static void reset() {
        FabricLoader.install(null);
    }
}
