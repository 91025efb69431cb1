package com.obvelix.softimprints.client.plugin;

import com.obvelix.softimprints.api.plugin.ImprintPlugin;
import com.obvelix.softimprints.api.plugin.ImprintShapeContributor;
import com.obvelix.softimprints.api.plugin.SoftImprintsPlugin;

import java.lang.annotation.ElementType;
import java.util.ArrayList;
import java.util.List;

import net.fabricmc.loader.api.FabricLoader;
import net.neoforged.fml.ModList;
import net.neoforged.neoforgespi.language.ModFileScanData;

/**
 * The plugins found at client start and the shape contributors they registered. Each discover
 * method touches only its own loader's classes.
 */
public final class ImprintPlugins {
    private static final String FABRIC_ENTRYPOINT = "softimprints:plugin";

    private static final List<ImprintPlugin> PLUGINS = new ArrayList<>();
    private static final List<ImprintShapeContributor> CONTRIBUTORS = new ArrayList<>();

    private ImprintPlugins() {
    }

    /**
     * NeoForge: every class of the loaded mods annotated with {@link SoftImprintsPlugin}.
     */
    public static void discoverNeoForge() {
        List<ImprintPlugin> found = new ArrayList<>();
        for (ModFileScanData scanData : ModList.get().getAllScanData()) {
            scanData.getAnnotatedBy(SoftImprintsPlugin.class, ElementType.TYPE)
                    .forEach(annotation -> found.add(create(annotation.clazz().getClassName())));
        }
        load(found);
    }

    /**
     * Fabric has no annotation scan, so plugins are listed under the entrypoint key.
     */
    public static void discoverFabric() {
        load(FabricLoader.getInstance().getEntrypoints(FABRIC_ENTRYPOINT, ImprintPlugin.class));
    }

    public static List<ImprintPlugin> plugins() {
        return PLUGINS;
    }

    public static List<ImprintShapeContributor> contributors() {
        return CONTRIBUTORS;
    }

    // Starting again replaces the plugins of the previous start.
    private static void load(List<ImprintPlugin> found) {
        PLUGINS.clear();
        CONTRIBUTORS.clear();
        for (ImprintPlugin plugin : found) {
            PLUGINS.add(plugin);
            plugin.register(CONTRIBUTORS::add);
        }
    }

    private static ImprintPlugin create(String className) {
        try {
            return Class.forName(className).asSubclass(ImprintPlugin.class).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot create Soft Imprints plugin " + className, e);
        }
    }
}
