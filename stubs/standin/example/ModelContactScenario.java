// Example: the model-contact scenario: the walk with imprint_experimental_model_contact on and frames between ticks.
package standin.example;

import java.util.List;
import java.util.TreeSet;

import com.obvelix.softimprints.client.cache.CacheAccess;
import com.obvelix.softimprints.client.cache.ImprintCache;
import com.obvelix.softimprints.client.interaction.ImprintGenerationConfig;
import com.obvelix.softimprints.client.interaction.ImprintStampConfigs;
import com.obvelix.softimprints.client.interaction.snapshot.EntityModelSnapshot;
import com.obvelix.softimprints.client.interaction.snapshot.EntityModelSnapshotCache;
import com.obvelix.softimprints.client.interaction.snapshot.SnapshotImprintStamp;
import com.obvelix.softimprints.client.interaction.snapshot.SnapshotOrientedBox;
import com.obvelix.softimprints.config.SIConfig;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.common.NeoForge;

/**
 * {@code ModelContactScenario.run(fabric)}: the walk of {@link Example#walk} (player east along z 1.5, in first
 * person; zombie west along z 2.5) with model contact on. Each tick the walkers move, then two frames render
 * (partial ticks 0.5 and 1): the imprints come from their humanoid models' legs, not from their bounding boxes.
 */
public final class ModelContactScenario {
    private ModelContactScenario() {
    }

    public static void run(boolean fabric) {
        System.out.println("== Model contact: the walk with imprint_experimental_model_contact on, two frames a tick");
        Example.set(SIConfig.IMPRINT_MODEL_CONTACT, true);
        Minecraft mc = Example.client();
        LivingEntity zombie = new LivingEntity(EntityType.ZOMBIE, mc.level);
        mc.level.addEntity(zombie);
        // As in the game, the local player is one of the level's entities (it ticks, so frames interpolate it).
        mc.level.addEntity(mc.player);
        Example.place(mc.player, 0.25, 1.5);
        Example.place(zombie, 11.75, 2.5);
        // Body facing: east is -90 degrees, west 90.
        mc.player.yBodyRot = -90.0F;
        zombie.yBodyRot = 90.0F;
        for (int t = 0; t <= 46; t++) {
            mc.level.tick();
            Example.place(mc.player, 0.25 + t * 0.25, 1.5);
            Example.place(zombie, 11.75 - t * 0.25, 2.5);
            if (fabric) {
                ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(mc);
            } else {
                NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
            }
            mc.gameRenderer.render(new DeltaTracker.DefaultValue(0.5F), true);
            mc.gameRenderer.render(new DeltaTracker.DefaultValue(1.0F), true);
        }

        ImprintCache cache = CacheAccess.of(mc.level);
        long onStone = cache.getCache().keySet().stream().filter(pos -> Example.blockAt(mc.level, pos) == Blocks.STONE).count();
        System.out.println("Imprinted blocks in the cache: " + cache.snapshotCount() + " (on stone: " + onStone + ")");
        for (int z : List.of(1, 2)) {
            TreeSet<Integer> xs = new TreeSet<>();
            for (long pos : cache.getCache().keySet()) {
                if (BlockPos.getZ(pos) == z) xs.add(BlockPos.getX(pos));
            }
            System.out.println("  row z " + z + " (" + (z == 1 ? "player, first person" : "zombie") + "): blocks x " + xs);
        }
        BlockPos shown = new BlockPos(5, 64, 2);
        System.out.println("Composed 16x16 map at " + Example.at(shown) + " (" + mc.level.getBlockState(shown)
                + "), the zombie's trail, 1 where its legs touched:");
        System.out.print(Example.map16(cache.getMap(shown.asLong())));

        // The last frames' snapshot, which no tick has used yet: its lowest cubes and the base layer they give.
        ImprintGenerationConfig config = ImprintStampConfigs.generationConfigFromConfig();
        SnapshotImprintStamp last = EntityModelSnapshotCache.tryCreateStamp(zombie, 47, config);
        EntityModelSnapshot snapshot = last.snapshot();
        System.out.printf("The zombie's last snapshot: %d cubes, bottom y %.3f; the lowest (its legs):%n", snapshot.boxes().size(), snapshot.minY());
        for (SnapshotOrientedBox box : snapshot.boxes()) {
            if (box.minY() < snapshot.minY() + 0.1) {
                System.out.printf("  x %.3f..%.3f z %.3f..%.3f%n", box.minX(), box.maxX(), box.minZ(), box.maxZ());
            }
        }
        last.collect(mc.level, config, (pos, value, gridSize, mask) -> {
            if (value != 1) return;
            System.out.println("  base layer on " + Example.at(new BlockPos(BlockPos.getX(pos), BlockPos.getY(pos), BlockPos.getZ(pos))) + " (cells of 1/" + gridSize + "):");
            for (int row = 0; row < gridSize; row++) {
                StringBuilder line = new StringBuilder("    ");
                for (int cell = 0; cell < gridSize; cell++) line.append(mask[row * gridSize + cell] ? '#' : '.');
                System.out.println(line);
            }
        });
        Example.set(SIConfig.IMPRINT_MODEL_CONTACT, false);
    }
}
