// Stand-in example: plays the game for Soft Imprints on the stand-in loader and prints what the mod computed.
package standin.example;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import com.obvelix.softimprints.client.cache.CacheAccess;
import com.obvelix.softimprints.client.cache.ImprintCache;
import com.obvelix.softimprints.client.map.IImprintMap;
import com.obvelix.softimprints.config.ConfigDraft;
import com.obvelix.softimprints.config.ConfigValue;
import com.obvelix.softimprints.config.SIConfig;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.renderer.v1.mesh.MutableMesh;
import net.fabricmc.fabric.api.renderer.v1.mesh.QuadView;
import net.fabricmc.fabric.impl.client.model.loading.ModelLoadingPluginManager;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.block.model.BlockModelPart;
import net.minecraft.client.renderer.block.model.BlockStateModel;
import net.minecraft.client.resources.model.ModelBakery;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.data.AtlasIds;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.SnowLayerBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.ModList;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.ModelEvent;
import net.neoforged.neoforge.common.NeoForge;
import standin.loader.FabricHost;
import standin.loader.NeoForgeHost;

/**
 * Start: {@code Example neoforge|fabric [--flags]}. A field of snow at y 64, x 0..11, z 0..3: x 0..7 snow of
 * 1..8 layers, x 8..9 snow blocks, x 10..11 stone, all on stone at y 63. A player and a zombie cross it.
 */
public final class Example {
    public static final BlockPos SHOWN = new BlockPos(3, 64, 1);

    private Example() {
    }

    public static void main(String[] args) throws Exception {
        List<String> flags = List.of(args);
        boolean fabric = flags.contains("fabric");
        useGameDir();
        startHost(fabric, flags.contains("--sable") ? new String[]{"sable", "offroad"} : new String[0]);
        System.out.println((fabric ? "Fabric" : "NeoForge") + " host started; game dir " + System.getProperty("standin.gameDir"));
        walkOnSnow(fabric);
        if (flags.contains("--sable")) SableScenario.run(fabric);
        if (flags.contains("--model-contact")) ModelContactScenario.run(fabric);
        if (!fabric) ScreenScenario.run(ModList.get().getModContainerById("softimprints").orElseThrow(), client());
    }

    /** Imprints from walking, their drawing and their life. */
    public static void walkOnSnow(boolean fabric) {
        Minecraft mc = client();
        ModelBakery.BakingResult models = bake(fabric);
        walk(mc, fabric);
        ImprintCache cache = CacheAccess.of(mc.level);
        long onStone = cache.getCache().keySet().stream().filter(pos -> blockAt(mc.level, pos) == Blocks.STONE).count();
        System.out.println("Imprinted blocks in the cache: " + cache.snapshotCount() + " (on stone: " + onStone + ")");
        System.out.println("Composed 16x16 map at " + at(SHOWN) + " (" + mc.level.getBlockState(SHOWN) + "):");
        System.out.print(map16(cache.getMap(SHOWN.asLong())));

        List<float[]> tops = topQuads(models, mc.level, SHOWN, fabric);
        System.out.println("Wrapped model's top quads at " + at(SHOWN) + " (" + (fabric ? "emitQuads" : "collectParts")
                + "): " + tops.size() + ", at height " + (tops.isEmpty() ? "-" : tops.getFirst()[1]));

        mc.level.setBlock(SHOWN, Blocks.STONE.defaultBlockState(), 3);
        mc.levelRenderer.dirtySections().clear();
        tick(mc, fabric);
        System.out.println("Block at " + at(SHOWN) + " replaced by stone: imprint gone " + cache.getMap(SHOWN.asLong()).isEmpty()
                + ", blocks left " + cache.snapshotCount() + ", sections the mod re-meshed " + mc.levelRenderer.dirtySections().size());

        set(SIConfig.ENABLE_IMPRINTS, false);
        Minecraft off = client();
        walk(off, fabric);
        System.out.println("With enable_imprints off, the same walk leaves " + CacheAccess.of(off.level).snapshotCount() + " imprinted blocks");
        set(SIConfig.ENABLE_IMPRINTS, true);
    }

    /** The game dir: standin.gameDir, else a new temp dir (the config file goes to its config/). */
    public static void useGameDir() throws Exception {
        if (System.getProperty("standin.gameDir") == null) {
            System.setProperty("standin.gameDir", Files.createTempDirectory("softimprints-example").toString());
        }
    }

    public static void startHost(boolean fabric, String... otherMods) throws Exception {
        if (fabric) {
            FabricHost.start(otherMods);
        } else {
            NeoForgeHost.start(Dist.CLIENT, otherMods);
        }
    }

    /** A new client (the Minecraft instance) with the snow field and a player, not yet placed. */
    public static Minecraft client() {
        Minecraft mc = new Minecraft(new File(System.getProperty("standin.gameDir", ".")));
        mc.level = new ClientLevel();
        mc.player = new LocalPlayer(mc.level);
        snowField(mc.level);
        return mc;
    }

    public static void snowField(Level level) {
        for (int x = 0; x < 12; x++) {
            for (int z = 0; z < 4; z++) {
                level.setBlock(new BlockPos(x, 63, z), Blocks.STONE.defaultBlockState(), 3);
                BlockState top = x < 8 ? Blocks.SNOW.defaultBlockState().setValue(SnowLayerBlock.LAYERS, x + 1)
                        : (x < 10 ? Blocks.SNOW_BLOCK : Blocks.STONE).defaultBlockState();
                level.setBlock(new BlockPos(x, 64, z), top, 3);
            }
        }
    }

    /** Bakes every state of snow, snow block and stone, then hands the result to the loader's model hook. */
    public static ModelBakery.BakingResult bake(boolean fabric) {
        List<BlockState> states = new ArrayList<>();
        for (Block block : List.of(Blocks.SNOW, Blocks.SNOW_BLOCK, Blocks.STONE)) {
            states.addAll(block.getStateDefinition().getPossibleStates());
        }
        ModelBakery.BakingResult result = ModelBakery.bakeBlockStates(states,
                Minecraft.getInstance().getAtlasManager().getAtlasOrThrow(AtlasIds.BLOCKS));
        if (fabric) {
            ModelLoadingPluginManager.applyAfterBake(result);
        } else {
            NeoForgeHost.postModBus(new ModelEvent.ModifyBakingResult(result));
        }
        return result;
    }

    /** One client tick: the level ticks, then the loader's end-of-tick event. */
    public static void tick(Minecraft mc, boolean fabric) {
        mc.level.tick();
        if (fabric) {
            ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(mc);
        } else {
            NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
        }
    }

    /** The player crosses the field along z 1.5 eastward, a zombie along z 2.5 westward, 0.25 a tick. */
    public static void walk(Minecraft mc, boolean fabric) {
        LivingEntity zombie = new LivingEntity(EntityType.ZOMBIE, mc.level);
        mc.level.addEntity(zombie);
        for (int t = 0; t <= 46; t++) {
            place(mc.player, 0.25 + t * 0.25, 1.5);
            place(zombie, 11.75 - t * 0.25, 2.5);
            tick(mc, fabric);
        }
    }

    /** Stands the entity on the block under (x, z) at y 64: the top of its collision shape. */
    public static void place(LivingEntity entity, double x, double z) {
        BlockPos pos = new BlockPos((int) Math.floor(x), 64, (int) Math.floor(z));
        BlockState state = entity.level().getBlockState(pos);
        double y = state.getBlock() instanceof SnowLayerBlock ? 64 + (state.getValue(SnowLayerBlock.LAYERS) - 1) / 8.0 : 65;
        entity.setPos(x, y, z);
        entity.setOnGround(true);
    }

    /** Vertices (x, y, z) of the up-facing quads the loader's renderer would get from the model at pos. */
    public static List<float[]> topQuads(ModelBakery.BakingResult models, Level level, BlockPos pos, boolean fabric) {
        BlockState state = level.getBlockState(pos);
        BlockStateModel model = models.blockStateModels().get(state);
        List<float[]> tops = new ArrayList<>();
        if (fabric) {
            MutableMesh mesh = new MutableMesh();
            model.emitQuads(mesh.emitter(), level, pos, state, RandomSource.create(0), side -> false);
            for (QuadView quad : mesh.quads()) {
                if (quad.nominalFace() == Direction.UP) tops.add(new float[]{quad.x(0), quad.y(0), quad.z(0)});
            }
            return tops;
        }
        List<BlockModelPart> parts = new ArrayList<>();
        model.collectParts(level, pos, state, RandomSource.create(0), parts);
        for (BlockModelPart part : parts) {
            for (Direction side : new Direction[]{Direction.UP, null}) {
                for (BakedQuad quad : part.getQuads(side)) {
                    if (quad.direction() == Direction.UP) tops.add(new float[]{quad.position0().x(), quad.position0().y(), quad.position0().z()});
                }
            }
        }
        return tops;
    }

    /** Sets an option as the config screen does (a committed draft, saved to the file). */
    public static <T> void set(ConfigValue<T> option, T value) {
        ConfigDraft draft = ConfigDraft.create();
        draft.set(option, value);
        draft.commit();
    }

    public static Block blockAt(Level level, long pos) {
        return level.getBlockState(new BlockPos(BlockPos.getX(pos), BlockPos.getY(pos), BlockPos.getZ(pos))).getBlock();
    }

    public static String at(BlockPos pos) {
        return "(" + pos.getX() + ", " + pos.getY() + ", " + pos.getZ() + ")";
    }

    /** Rows y = 0..size-1 (the block's z), cells x left to right; 0 is untouched snow. */
    public static String map16(IImprintMap map) {
        StringBuilder out = new StringBuilder();
        for (int y = 0; y < map.size(); y++) {
            out.append("  ");
            for (int x = 0; x < map.size(); x++) {
                out.append(map.get(x, y));
            }
            out.append('\n');
        }
        return out.toString();
    }
}
