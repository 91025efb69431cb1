// Stand-in for Minecraft 1.21.11 (client): only what Soft Imprints uses.
package net.minecraft.world.level.block;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemLike;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public class Block implements ItemLike {
    private final StateDefinition<Block, BlockState> stateDefinition;

    // One state per combination of the properties' values.
    public Block(Property<?>... properties) {
        List<Map<Property<?>, Comparable<?>>> combos = new ArrayList<>();
        combos.add(Map.of());
        for (Property<?> property : properties) {
            List<Map<Property<?>, Comparable<?>>> next = new ArrayList<>();
            for (Map<Property<?>, Comparable<?>> combo : combos) {
                for (Comparable<?> value : property.getPossibleValues()) {
                    Map<Property<?>, Comparable<?>> extended = new HashMap<>(combo);
                    extended.put(property, value);
                    next.add(extended);
                }
            }
            combos = next;
        }
        List<BlockState> states = new ArrayList<>();
        for (Map<Property<?>, Comparable<?>> combo : combos) {
            states.add(new BlockState(this, combo));
        }
        this.stateDefinition = new StateDefinition<>(states);
    }

    public StateDefinition<Block, BlockState> getStateDefinition() {
        return stateDefinition;
    }

    public final BlockState defaultBlockState() {
        // The default here is the state built from each property's first value; Minecraft uses
        // whichever state the block registers as its default.
        return stateDefinition.getPossibleStates().get(0);
    }

    public VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos) {
        return Shapes.block();
    }

    public VoxelShape getCollisionShape(BlockState state, BlockGetter level, BlockPos pos) {
        return getShape(state, level, pos);
    }

    // True when the shape covers the whole unit cube.
    public static boolean isShapeFullBlock(VoxelShape shape) {
        // Only one box that spans the whole cube counts, so several smaller boxes that together
        // fill it give false; Minecraft tests the combined shape against a full block.
        for (AABB box : shape.toAabbs()) {
            if (box.minX <= 0 && box.minY <= 0 && box.minZ <= 0 && box.maxX >= 1 && box.maxY >= 1 && box.maxZ >= 1) {
                return true;
            }
        }
        return false;
    }

    // The item registered under the block's id, else air.
    @Override
    public Item asItem() {
        return BuiltInRegistries.ITEM.getValue(BuiltInRegistries.BLOCK.getKey(this));
    }

    public String getDescriptionId() {
        Identifier id = BuiltInRegistries.BLOCK.getKey(this);
        return "block." + id.getNamespace() + "." + id.getPath().replace('/', '.');
    }

    public Component getName() {
        return Component.translatable(getDescriptionId());
    }

    @Override
    public String toString() {
        return "Block{" + BuiltInRegistries.BLOCK.getKey(this) + "}";
    }
}
