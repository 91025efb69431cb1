// Stand-in for Offroad: only what Soft Imprints uses.
package dev.ryanhcode.offroad.content.blocks.wheel_mount;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/** A wheel mount's block entity: the wheel (a tyre item) it holds. */
public class WheelMountBlockEntity extends BlockEntity {
    private final ItemStack heldItem;

    public WheelMountBlockEntity(BlockPos pos, BlockState state, ItemStack heldItem) {
        super(pos, state);
        this.heldItem = heldItem;
    }

    public ItemStack getHeldItem() {
        return heldItem;
    }

    // How far the suspension pushes the wheel down, between ticks; the stand-in has no suspension.
    public float getLerpedExtension(float partialTick) {
        return 0.0f;
    }
}
