// Example: the Sable scenario: a sub-level resting on snow, then moved; its settings on the config screen; a tyre mark.
package standin.example;

import java.util.StringJoiner;
import java.util.UUID;
import java.util.stream.IntStream;

import com.obvelix.softimprints.client.cache.CacheAccess;
import com.obvelix.softimprints.client.cache.ImprintCache;
import com.obvelix.softimprints.client.map.IImprintMap;
import com.obvelix.softimprints.client.ui.screen.ConfigScreen;
import com.obvelix.softimprints.client.ui.screen.component.ConfigList;
import com.obvelix.softimprints.compat.sable.SableCompat;

import dev.ryanhcode.offroad.content.blocks.wheel_mount.WheelMountBlock;
import dev.ryanhcode.offroad.content.blocks.wheel_mount.WheelMountBlockEntity;
import dev.ryanhcode.offroad.content.components.TireLike;
import dev.ryanhcode.offroad.index.OffroadDataComponents;
import dev.ryanhcode.sable.api.sublevel.ClientSubLevelContainer;
import dev.ryanhcode.sable.companion.math.BoundingBox3i;
import dev.ryanhcode.sable.companion.math.Pose3d;
import dev.ryanhcode.sable.sublevel.SubLevel;
import dev.ryanhcode.sable.sublevel.plot.LevelPlot;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import org.joml.Quaterniond;
import org.joml.Vector3d;

/**
 * Run after a start with Sable among the loaded mods: {@code SableScenario.run(fabric)}. A 3x3 stone
 * sub-level (plot 1000..1002, y 100, 1000..1002) rests with its centre on (11.5, 65.5, 21.5), on snow
 * blocks at y 64 (x 6..16, z 16..26; stone at x 17..19) over dirt; then it moves 3 east. Last, with Offroad loaded
 * too, the same plate rests on a fresh field with a wheel mount holding a tyre in place of one of its blocks.
 */
public final class SableScenario {
    private static final BlockPos SHOWN = new BlockPos(13, 64, 21);

    private SableScenario() {
    }

    public static void run(boolean fabric) {
        System.out.println("== Sable (loaded: " + SableCompat.isLoaded() + "): a 3x3 sub-level resting on snow blocks, centre "
                + "(11.5, 65.5, 21.5)");
        Minecraft mc = Example.client();
        ground(mc.level);
        Pose3d pose = plate(mc.level, new UUID(0L, 6L), 0.0);

        ImprintCache cache = CacheAccess.of(mc.level);
        Example.tick(mc, fabric);
        System.out.println("Imprinted blocks: " + cache.snapshotCount() + " " + extent(cache));
        System.out.println("Composed 16x16 map at " + Example.at(SHOWN) + ", east of the sub-level: only the grown layers 2 "
                + "and 3 reach it (0 = untouched snow):");
        System.out.print(Example.map16(cache.getMap(SHOWN.asLong())));
        Example.tick(mc, fabric);
        System.out.println("Resting one more tick: imprinted blocks " + cache.snapshotCount());
        pose.position().add(3, 0, 0);
        Example.tick(mc, fabric);
        long onStone = cache.getCache().keySet().stream().filter(pos -> Example.blockAt(mc.level, pos) == Blocks.STONE).count();
        System.out.println("Moved 3 east, next to the stone: imprinted blocks " + cache.snapshotCount() + " " + extent(cache)
                + ", on stone " + onStone);

        mc.setScreen(new ConfigScreen(null));
        mc.screen.init(mc, 427, 1000);
        mc.screen.children().stream().filter(ConfigList.class::isInstance).map(ConfigList.class::cast).findFirst()
                .orElseThrow().setActiveGroup(1);
        System.out.println("Config screen, General tab, from the compatibility section on:");
        new ScreenUser(mc).rows(Integer.MIN_VALUE, Integer.MAX_VALUE, Integer.MIN_VALUE, Integer.MAX_VALUE).stream()
                .dropWhile(row -> !row.contains("Compatibility")).forEach(row -> System.out.println("  | " + row));
        mc.setScreen(null);

        Minecraft wheeled = Example.client();
        ground(wheeled.level);
        plate(wheeled.level, new UUID(0L, 10L), 0.0);
        wheel(wheeled.level, 1.5f);
        Example.tick(wheeled, fabric);
        ImprintCache tyre = CacheAccess.of(wheeled.level);
        System.out.println("Offroad: the same plate on fresh snow, its block at (11, 65, 22) a wheel mount facing south with a tyre "
                + "of radius 1.5; the tyre mark (x 10.75..12.25, z 23.25..23.75) replaces that block's hull print");
        System.out.println("Print cells (value 1, of 256) at x 10, 11, 12: z 22 " + prints(tyre, 22) + "; z 23 " + prints(tyre, 23));
        System.out.println("Composed 16x16 map at (11, 64, 23), under the tyre:");
        System.out.print(Example.map16(tyre.getMap(BlockPos.asLong(11, 64, 23))));
    }

    /** Dirt at y 63 under snow blocks at y 64 (x 6..16, z 16..26) and stone (x 17..19). */
    private static void ground(ClientLevel level) {
        for (int x = 6; x <= 19; x++) {
            for (int z = 16; z <= 26; z++) {
                level.setBlock(new BlockPos(x, 63, z), Blocks.DIRT.defaultBlockState(), 3);
                level.setBlock(new BlockPos(x, 64, z), (x < 17 ? Blocks.SNOW_BLOCK : Blocks.STONE).defaultBlockState(), 3);
            }
        }
    }

    /** The 3x3 stone plate at plot (1000..1002, 100, 1000..1002), its centre at (11.5, 65.5, 21.5), turned by the yaw. */
    public static Pose3d plate(ClientLevel level, UUID id, double yawDeg) {
        for (int x = 1000; x <= 1002; x++) {
            for (int z = 1000; z <= 1002; z++) {
                level.setBlock(new BlockPos(x, 100, z), Blocks.STONE.defaultBlockState(), 3);
            }
        }
        LevelPlot plot = new LevelPlot();
        plot.addChunk(new ChunkPos(62, 62), new BoundingBox3i(8, 100, 8, 10, 100, 10));
        Pose3d pose = new Pose3d(new Vector3d(11.5, 65.5, 21.5), new Quaterniond().rotateY(Math.toRadians(yawDeg)),
                new Vector3d(1001.5, 100.5, 1001.5), new Vector3d(1, 1, 1));
        ClientSubLevelContainer.attach(level).add(new SubLevel(id, pose, plot));
        return pose;
    }

    /** In place of the plate's block at plot (1001, 100, 1002): a wheel mount facing south, holding a tyre of the radius. */
    public static void wheel(ClientLevel level, float radius) {
        BlockPos mount = new BlockPos(1001, 100, 1002);
        BlockState state = new WheelMountBlock().defaultBlockState().setValue(WheelMountBlock.HORIZONTAL_FACING, Direction.SOUTH);
        level.setBlock(mount, state, 3);
        ItemStack tyre = new ItemStack(new Item());
        tyre.set(OffroadDataComponents.TIRE, new TireLike(radius));
        level.setBlockEntity(new WheelMountBlockEntity(mount, state, tyre));
    }

    /** The print cells (value 1) of the composed maps at y 64, z, x 10..12, e.g. "256 0 256". */
    public static String prints(ImprintCache cache, int z) {
        StringJoiner counts = new StringJoiner(" ");
        for (int x = 10; x <= 12; x++) {
            IImprintMap map = cache.getMap(BlockPos.asLong(x, 64, z));
            counts.add(String.valueOf(IntStream.range(0, 256).filter(i -> map.get(i % 16, i / 16) == 1).count()));
        }
        return counts.toString();
    }

    private static String extent(ImprintCache cache) {
        int[] box = {Integer.MAX_VALUE, Integer.MIN_VALUE, Integer.MAX_VALUE, Integer.MIN_VALUE, Integer.MAX_VALUE, Integer.MIN_VALUE};
        for (long pos : cache.getCache().keySet()) {
            int[] p = {BlockPos.getX(pos), BlockPos.getY(pos), BlockPos.getZ(pos)};
            for (int a = 0; a < 3; a++) {
                box[2 * a] = Math.min(box[2 * a], p[a]);
                box[2 * a + 1] = Math.max(box[2 * a + 1], p[a]);
            }
        }
        return "(x " + box[0] + ".." + box[1] + ", y " + box[2] + ".." + box[3] + ", z " + box[4] + ".." + box[5] + ")";
    }
}
