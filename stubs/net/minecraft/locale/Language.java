// Stand-in for Minecraft 1.21.11 (client): only what Soft Imprints uses.
package net.minecraft.locale;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * en_us only. A key "a.ns.b" is looked up in the classpath files assets/ns/lang/en_us.json, then in every
 * file loaded so far, then among the few vanilla strings the stand-in's own components name.
 */
public class Language {
    private static final Language INSTANCE = new Language();
    private static final Map<String, String> VANILLA = Map.of(
            "gui.done", "Done", "gui.cancel", "Cancel", "options.on", "ON", "options.off", "OFF",
            "options.generic_value", "%s: %s");

    private final Map<String, Map<String, String>> byNamespace = new LinkedHashMap<>();

    public static Language getInstance() {
        return INSTANCE;
    }

    public String getOrDefault(String key) {
        return getOrDefault(key, key);
    }

    public synchronized String getOrDefault(String key, String fallback) {
        String[] parts = key.split("\\.");
        if (parts.length > 1 && parts[1].matches("[a-z0-9_.-]+")) {
            // Each namespace is read once, on first use, and kept even when empty; the game
            // instead reloads all strings on every resource reload.
            String value = byNamespace.computeIfAbsent(parts[1], Language::load).get(key);
            if (value != null) {
                return value;
            }
        }
        for (Map<String, String> strings : byNamespace.values()) {
            if (strings.containsKey(key)) {
                return strings.get(key);
            }
        }
        return VANILLA.getOrDefault(key, fallback);
    }

    private static Map<String, String> load(String namespace) {
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        if (loader == null) {
            loader = Language.class.getClassLoader();
        }
        Map<String, String> strings = new HashMap<>();
        try {
            for (URL url : Collections.list(loader.getResources("assets/" + namespace + "/lang/en_us.json"))) {
                try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                    for (Map.Entry<String, JsonElement> e : new JsonParser().parse(reader).getAsJsonObject().entrySet()) {
                        strings.put(e.getKey(), e.getValue().getAsString());
                    }
                }
            }
        } catch (IOException e) {
            // an unreadable file counts as missing
        }
        return strings;
    }
}
