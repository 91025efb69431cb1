// Stand-in for NeoForge: only what Soft Imprints uses.
package net.neoforged.fml;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

/**
 * Concrete here, while NeoForge's ModContainer is abstract.
 */
public class ModContainer {
    private final String modId;
    private final Map<Class<?>, Object> extensions = new HashMap<>();

    // Stand-in: made by standin.loader.NeoForgeHost.
    public ModContainer(String modId) {
        this.modId = modId;
    }

    public String getModId() {
        return modId;
    }

    public <T extends IExtensionPoint> void registerExtensionPoint(Class<T> point, T extension) {
        extensions.put(point, extension);
    }

    public <T extends IExtensionPoint> Optional<T> getCustomExtension(Class<T> point) {
        return Optional.ofNullable(point.cast(extensions.get(point)));
    }
}
