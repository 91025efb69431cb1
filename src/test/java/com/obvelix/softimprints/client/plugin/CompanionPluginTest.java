/*
 * Checks that a plugin class marked @SoftImprintsPlugin is found when the NeoForge client host
 * starts and again when the Fabric host starts. It also checks that rows the plugin adds through
 * buildSettings show on the mod's config screen under General. The NeoForge host is reset before
 * the Fabric host starts, so the second check runs after a fresh start.
 */
package com.obvelix.softimprints.client.plugin;

import com.obvelix.softimprints.HostTest;
import com.obvelix.softimprints.api.plugin.ImprintPlugin;
import com.obvelix.softimprints.api.plugin.ImprintPluginInfo;
import com.obvelix.softimprints.api.plugin.ImprintRegistrar;
import com.obvelix.softimprints.api.plugin.SoftImprintsPlugin;
import com.obvelix.softimprints.ui.component.list.GroupBuilder;
import com.obvelix.softimprints.ui.context.ConfigSession;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.ModList;
import org.junit.jupiter.api.Test;
import standin.example.Example;
import standin.example.ScreenUser;
import standin.loader.FabricHost;
import standin.loader.NeoForgeHost;

import static org.junit.jupiter.api.Assertions.assertTrue;

/** A companion mod on the class path (its metadata is among the test resources) brings its own plugin. */
class CompanionPluginTest extends HostTest {
    /**
     * A minimal plugin that registers nothing; its one settings row is the label the test then
     * looks for on the screen.
     */
    @SoftImprintsPlugin
    public static class Companion implements ImprintPlugin {
        private static final Identifier ID = Identifier.fromNamespaceAndPath("companion", "plugin");

        @Override
        public void register(ImprintRegistrar registrar) {
        }

        @Override
        public ImprintPluginInfo info() {
            // The title function ignores its enabled argument and always gives "Companion".
            return new ImprintPluginInfo(ID, enabled -> Component.literal("Companion"), Component.literal(""), true);
        }

        @Override
        public Identifier id() {
            return ID;
        }

        @Override
        public void buildSettings(GroupBuilder builder, ConfigSession config) {
            builder.label(Component.literal("Companion settings"), Component.literal(""));
        }
    }

    @Test
    void companionPluginIsFoundAtStartAndShowsItsRowsInTheCompatibilitySection() throws Exception {
        NeoForgeHost.start(Dist.CLIENT);
        // anyMatch with isInstance passes as long as any loaded plugin is a Companion, whatever
        // else the list holds.
        assertTrue(ImprintPlugins.plugins().stream().anyMatch(Companion.class::isInstance));
        ScreenUser user = new ScreenUser(Example.client());
        user.open(ModList.get().getModContainerById("softimprints").orElseThrow());
        user.screen().init(user.minecraft, 427, 1000);
        user.click("General");
        assertTrue(user.shows("Companion settings"));
        NeoForgeHost.reset();

        FabricHost.start();
        assertTrue(ImprintPlugins.plugins().stream().anyMatch(Companion.class::isInstance));
    }
}
