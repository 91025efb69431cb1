package com.obvelix.softimprints.core.contact;

import com.obvelix.softimprints.client.interaction.LayerSpec;
import com.obvelix.softimprints.client.interaction.shape.ShapeContactRasterizer;
import com.obvelix.softimprints.client.interaction.stamp.LivelyBlobShapeSet;
import com.obvelix.softimprints.client.interaction.stamp.StampConfig;
import com.obvelix.softimprints.core.contact.bounds.CompositeContactShape;
import com.obvelix.softimprints.core.contact.bounds.ContactBounds;
import com.obvelix.softimprints.core.contact.bounds.ContactPolygon;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.SnowLayerBlock;
import net.minecraft.world.level.block.state.BlockState;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class ContactShapeTest {
    // L1: grid 8, no growth; L2: grid 16 grown by 2 cells. No noise or erosion.
    private static final StampConfig CONFIG = new StampConfig(1.0, LivelyBlobShapeSet.createDefault(8, 16, 0.5, 0, 0, 0),
            List.of(new LayerSpec((short) 1, 0, 8, 0, 0), new LayerSpec((short) 2, 2, 16, 0, 0)));

    @Test
    void shapeOverlapNeedsAreaAndFollowsTheDiamond() {
        // Diamond around (0, 0) with corners 1 away.
        ContactPolygon diamond = new ContactPolygon(new double[]{1, 0, -1, 0}, new double[]{0, 1, 0, -1});
        CompositeContactShape shape = new CompositeContactShape.Builder()
                .addPolygon(diamond)
                .add(new ContactBounds(5, 5, 6, 6))
                .build(65.0);

        assertEquals(new ContactBounds(-1, -1, 6, 6), shape.bounds());
        assertTrue(shape.intersects(0.4, 0.4, 0.6, 0.6));
        // Inside the diamond's box but past its edge x + z = 1.
        assertFalse(shape.intersects(0.6, 0.6, 0.9, 0.9));
        assertTrue(shape.intersects(5.5, 5.5, 7, 7));
        // Sharing only an edge is no overlap.
        assertFalse(shape.intersects(6, 5, 7, 6));
        assertFalse(shape.intersects(2, 2, 4.9, 4.9));
    }

    @Test
    void unitSquareGivesFullBaseMaskAndAGrownStripNextToIt() {
        ClientLevel level = new ClientLevel();
        for (int x = 8; x <= 12; x++) {
            level.setBlock(new BlockPos(x, 64, 20), Blocks.SNOW_BLOCK.defaultBlockState(), 3);
        }
        Map<String, boolean[]> masks = rasterize(level, 65.0);

        // L1 on the block under the square, L2 on it and both neighbours.
        assertEquals(4, masks.size());
        assertEquals(64, count(masks.get("10,64,20 L1")));
        assertEquals(256, count(masks.get("10,64,20 L2")));
        boolean[] strip = masks.get("11,64,20 L2");
        assertEquals(2 * 16, count(strip));
        assertTrue(strip[5 * 16] && strip[5 * 16 + 1] && !strip[5 * 16 + 2]);
    }

    @Test
    void masksGoOnSnowUnderTheShapeWhateverItsLayers() {
        ClientLevel level = new ClientLevel();
        // A single layer has no collision, so the shape rests on the block below it: y 64.
        level.setBlock(new BlockPos(10, 64, 20), layers(1), 3);
        assertTrue(rasterize(level, 64.0).containsKey("10,64,20 L1"));

        // Three layers are the ground themselves: y 65.
        level.setBlock(new BlockPos(10, 64, 20), layers(3), 3);
        assertTrue(rasterize(level, 65.0).containsKey("10,64,20 L1"));

        // Three layers above the contact height are not under the shape.
        level.setBlock(new BlockPos(10, 65, 20), layers(3), 3);
        assertFalse(rasterize(level, 65.0).containsKey("10,65,20 L1"));

        level.setBlock(new BlockPos(10, 64, 20), Blocks.STONE.defaultBlockState(), 3);
        level.setBlock(new BlockPos(10, 65, 20), Blocks.AIR.defaultBlockState(), 3);
        assertTrue(rasterize(level, 65.0).isEmpty());
    }

    // Masks of the unit square over block (10, 20), keyed "x,y,z Lvalue".
    private static Map<String, boolean[]> rasterize(ClientLevel level, double y) {
        CompositeContactShape shape = new CompositeContactShape.Builder().add(new ContactBounds(10, 20, 11, 21)).build(y);
        Map<String, boolean[]> masks = new HashMap<>();
        ShapeContactRasterizer.collect(level, shape, 0, 0, CONFIG, 7L, (pos, value, grid, mask) -> {
            masks.put(BlockPos.getX(pos) + "," + BlockPos.getY(pos) + "," + BlockPos.getZ(pos) + " L" + value, mask);
        });
        return masks;
    }

    private static BlockState layers(int n) {
        return Blocks.SNOW.defaultBlockState().setValue(SnowLayerBlock.LAYERS, n);
    }

    private static int count(boolean[] mask) {
        int n = 0;
        for (boolean b : mask) {
            if (b) n++;
        }
        return n;
    }
}
