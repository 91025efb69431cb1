// Stand-in for Minecraft 1.21.11 (client): only what Soft Imprints uses.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public final class Blocks {
    public static final Block AIR = register("air", new Block() {
        @Override
        public VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos) {
            return Shapes.empty();
        }
    });
    public static final Block STONE = register("stone", new Block());
    public static final Block DIRT = register("dirt", new Block());
    public static final Block SNOW = register("snow", new SnowLayerBlock());
    public static final Block SNOW_BLOCK = register("snow_block", new Block());
    // Entities sink in: full outline, no collision.
    public static final Block POWDER_SNOW = register("powder_snow", new Block() {
        @Override
        public VoxelShape getCollisionShape(BlockState state, BlockGetter level, BlockPos pos) {
            // Always empty here, while Minecraft's powder snow gives a solid shape to some
            // entities, such as those wearing leather boots.
            return Shapes.empty();
        }
    });

    private Blocks() {
    }

    // Registers the block and, but for air, an item of the same id.
    private static Block register(String name, Block block) {
        Identifier id = Identifier.withDefaultNamespace(name);
        Registry.register(BuiltInRegistries.BLOCK, id, block);
        if (!name.equals("air")) {
            Registry.register(BuiltInRegistries.ITEM, id, new Item());
        }
        return block;
    }
}
