// Stand-in for Offroad: only what Soft Imprints uses.
package dev.ryanhcode.offroad.content.blocks.wheel_mount;

import java.util.List;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.properties.EnumProperty;

/** A block that holds a wheel on the side it faces. */
public class WheelMountBlock extends Block {
    public static final EnumProperty<Direction> HORIZONTAL_FACING = EnumProperty.create("facing", Direction.class,
            List.of(Direction.NORTH, Direction.SOUTH, Direction.WEST, Direction.EAST));

    public WheelMountBlock() {
        super(HORIZONTAL_FACING);
    }
}
