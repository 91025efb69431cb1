/*
 * Client entry point that registers an end-of-tick handler, runs plugin discovery, and hooks block
 * model baking. In the wrap phase, baked models whose block state belongs to a supported snow
 * block are wrapped in CustomSnowBakedModel, and all others pass through unchanged.
 */
package com.obvelix.softimprints;

import com.obvelix.softimprints.client.CustomSnowBakedModel;
import com.obvelix.softimprints.client.plugin.ImprintPlugins;
import com.obvelix.softimprints.client.tick.ImprintClientTickHandler;
import com.obvelix.softimprints.client.util.ReloadRequiredFlag;
import com.obvelix.softimprints.client.util.SupportedSnowBlockResolver;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.model.loading.v1.ModelLoadingPlugin;
import net.fabricmc.fabric.api.client.model.loading.v1.ModelModifier;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public class SIFabricClient implements ClientModInitializer {
    @Override
    public void onInitializeClient() {
        ClientTickEvents.END_CLIENT_TICK.register(ImprintClientTickHandler::onEndClientTick);
        ImprintPlugins.discoverFabric();

        ModelLoadingPlugin.register(context -> context.modifyBlockModelAfterBake().register(ModelModifier.WRAP_PHASE,
                (model, modifierContext) -> {
                    // Runs for every baked block model, wrapped or not, so the flag is signalled
                    // many times per bake pass.
                    ReloadRequiredFlag.onResourcesReloaded();
                    // Null and already wrapped models are returned as they are, so no model is
                    // wrapped twice.
                    if (model == null || model instanceof CustomSnowBakedModel) return model;
                    if (!isSupportedState(modifierContext.state())) return model;
                    return new CustomSnowBakedModel(model);
                }));
    }

    /**
     * Resolves the supported blocks on every call and compares the target against each of their
     * possible states, returning false when none match or the list is empty.
     */
    private static boolean isSupportedState(BlockState target) {
        for (Block block : SupportedSnowBlockResolver.resolveBlocks()) {
            for (BlockState state : block.getStateDefinition().getPossibleStates()) {
                if (state.equals(target)) return true;
            }
        }
        return false;
    }
}
