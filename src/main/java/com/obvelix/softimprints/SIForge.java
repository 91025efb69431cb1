/*
 * Mod entry point that initializes the config on both sides, and on the client only registers the
 * config screen, the baked-model hook and the per-tick client listener, then runs imprint plugin
 * discovery.
 */
package com.obvelix.softimprints;

import com.obvelix.softimprints.client.plugin.ImprintPlugins;
import com.obvelix.softimprints.client.ui.screen.ConfigScreen;
import com.obvelix.softimprints.config.SIConfig;
import com.obvelix.softimprints.event.ForgeEvents;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.ModelEvent;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import net.neoforged.neoforge.common.NeoForge;

@Mod("softimprints")
public class SIForge {

    public SIForge(IEventBus modEventBus, Dist dist, ModContainer container) {
        // Runs on both sides, before any client listener is added.
        SIConfig.init();

        // Clientside events.
        if (dist == Dist.CLIENT) {
            // Config screen.
            container.registerExtensionPoint(IConfigScreenFactory.class, (c, parent) -> new ConfigScreen(parent));

            // Dynamic block model.
            modEventBus.addListener(ModelEvent.ModifyBakingResult.class, ForgeEvents::onModifyBakingResult);

            // The tick listener goes on the game bus, while the model listener above goes on the
            // mod bus.
            NeoForge.EVENT_BUS.addListener(ClientTickEvent.Post.class, ForgeEvents::onClientTick);

            ImprintPlugins.discoverNeoForge();
        }

    }

}
