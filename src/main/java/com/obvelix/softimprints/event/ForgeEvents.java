/*
 * Client-side event handlers for model baking and client ticks. On each model bake, it first
 * notifies ReloadRequiredFlag, then wraps the baked model of every state of the resolved snow
 * blocks in a ForgeCustomSnowBakedModel. At the end of each client tick, it passes the current
 * Minecraft instance to ImprintClientTickHandler.
 */
package com.obvelix.softimprints.event;

import com.obvelix.softimprints.client.ForgeCustomSnowBakedModel;
import com.obvelix.softimprints.client.tick.ImprintClientTickHandler;
import com.obvelix.softimprints.client.util.ReloadRequiredFlag;
import com.obvelix.softimprints.client.util.SupportedSnowBlockResolver;

import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.block.model.BlockStateModel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.ModelEvent;

public final class ForgeEvents {

    private ForgeEvents() {
    }

    public static void onModifyBakingResult(final ModelEvent.ModifyBakingResult event) {
        ReloadRequiredFlag.onResourcesReloaded();

        // Edits go straight into this map, so the wrappers end up in the baking result.
        // computeIfPresent skips states that have no baked model instead of adding an entry.
        final Map<BlockState, BlockStateModel> models = event.getBakingResult().blockStateModels();
        for (final Block block : SupportedSnowBlockResolver.resolveBlocks()) {
            // Every possible state is visited, so each combination of block properties gets its
            // own wrapper.
            for (final BlockState state : block.getStateDefinition().getPossibleStates()) {
                // Wrap each baked model once; already wrapped models are kept as they are
                models.computeIfPresent(state, (ignored, original) ->
                        original instanceof ForgeCustomSnowBakedModel ? original : new ForgeCustomSnowBakedModel(original));
            }
        }
    }

    public static void onClientTick(final ClientTickEvent.Post event) {
        ImprintClientTickHandler.onEndClientTick(Minecraft.getInstance());
    }
}
