/*
 * Starts the NeoForge host in one test and the Fabric host in another, then checks the same
 * outcome for each. Snow layers and snow blocks must bake to that loader's wrapper model while
 * stone does not. One client tick after a player is placed must leave imprint data in the cache.
 */
package com.obvelix.softimprints;

import com.obvelix.softimprints.client.CustomSnowBakedModel;
import com.obvelix.softimprints.client.ForgeCustomSnowBakedModel;
import com.obvelix.softimprints.client.cache.CacheAccess;
import com.obvelix.softimprints.config.ConfigDraft;
import com.obvelix.softimprints.config.SIConfig;

import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.block.model.BlockStateModel;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.SnowLayerBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.api.distmarker.Dist;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import standin.example.Example;
import standin.loader.FabricHost;
import standin.loader.NeoForgeHost;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;

class SIStartTest extends HostTest {
    /**
     * Besides stopping the hosts, this re-registers the config and commits every option at its
     * default, so settings from one test cannot carry into the next.
     */
    @AfterEach
    @Override
    protected void stopHosts() {
        super.stopHosts();
        SIConfig.init();
        ConfigDraft defaults = ConfigDraft.create();
        defaults.resetAllToDefaults();
        defaults.commit();
    }

    @Test
    void neoForgeStartWrapsSnowModelsAndTicksThroughItsEvents() throws Exception {
        NeoForgeHost.start(Dist.CLIENT);
        assertWrapsSnowAndStampsOnTick(false, ForgeCustomSnowBakedModel.class);
    }

    @Test
    void fabricStartWrapsSnowModelsAndTicksThroughItsEntrypoints() throws Exception {
        FabricHost.start();
        assertWrapsSnowAndStampsOnTick(true, CustomSnowBakedModel.class);
    }

    /**
     * fabric selects the baking path and the tick route, and wrapper is the model class expected
     * on snow.
     */
    private static void assertWrapsSnowAndStampsOnTick(boolean fabric, Class<?> wrapper) {
        Minecraft mc = Example.client();
        Map<BlockState, BlockStateModel> models = Example.bake(fabric).blockStateModels();
        assertInstanceOf(wrapper, models.get(Blocks.SNOW.defaultBlockState().setValue(SnowLayerBlock.LAYERS, 5)));
        assertInstanceOf(wrapper, models.get(Blocks.SNOW_BLOCK.defaultBlockState()));
        assertFalse(wrapper.isInstance(models.get(Blocks.STONE.defaultBlockState())));

        // x 8.5, z 1.5 lies in block column (8, 1), which is the column the cache is read at
        // below, at y 64.
        Example.place(mc.player, 8.5, 1.5);
        Example.tick(mc, fabric);
        assertFalse(CacheAccess.of(mc.level).getMap(new BlockPos(8, 64, 1).asLong()).isEmpty());
    }
}
