// Stand-in for Fabric API: only what Soft Imprints uses.
package net.fabricmc.fabric.impl.client.model.loading;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.fabricmc.fabric.api.client.model.loading.v1.ModelLoadingPlugin;
import net.fabricmc.fabric.api.client.model.loading.v1.ModelModifier;
import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;
import net.minecraft.client.resources.model.ModelBakery;

/** Keeps the registered plugins and runs them over a bake (the host calls applyAfterBake). */
public final class ModelLoadingPluginManager {
    private static final List<ModelLoadingPlugin> PLUGINS = new CopyOnWriteArrayList<>();

    private ModelLoadingPluginManager() {
    }

    public static void register(ModelLoadingPlugin plugin) {
        PLUGINS.add(plugin);
    }

    /**
     * Initialises every plugin with a fresh context, then replaces each state's model in the result
     * by what the after-bake modifiers make of it, phase by phase.
     */
    public static void applyAfterBake(ModelBakery.BakingResult result) {
        Event<ModelModifier.AfterBakeBlock> afterBake = EventFactory.createWithPhases(ModelModifier.AfterBakeBlock.class,
                modifiers -> (model, context) -> {
                    for (ModelModifier.AfterBakeBlock modifier : modifiers) {
                        model = modifier.modifyModelAfterBake(model, context);
                    }
                    return model;
                },
                ModelModifier.OVERRIDE_PHASE, Event.DEFAULT_PHASE, ModelModifier.WRAP_PHASE, ModelModifier.WRAP_LAST_PHASE);
        ModelLoadingPlugin.Context context = () -> afterBake;
        for (ModelLoadingPlugin plugin : PLUGINS) {
            plugin.initialize(context);
        }
        result.blockStateModels().replaceAll((state, model) -> afterBake.invoker().modifyModelAfterBake(model, () -> state));
    }
}
