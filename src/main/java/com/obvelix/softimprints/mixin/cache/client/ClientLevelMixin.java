/*
 * Gives each client level its own ImprintCache, reached through the CacheAccess interface, and
 * keeps it in step with block changes. Whenever the level marks a block dirty with a different
 * state, cached imprints at that position are dropped.
 */
package com.obvelix.softimprints.mixin.cache.client;

import com.obvelix.softimprints.client.cache.CacheAccess;
import com.obvelix.softimprints.client.cache.ImprintCache;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.client.multiplayer.ClientLevel;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(ClientLevel.class)
public class ClientLevelMixin implements CacheAccess {
    /**
     * Made when the level is created, so its lifetime matches the level; each level keeps its own
     * imprints.
     */
    @Unique
    private final ImprintCache softimprints$imprintCache = ImprintCache.createDefault();

    @Override
    public ImprintCache softimprints$getImprintCache() {
        return softimprints$imprintCache;
    }

    /**
     * Runs at the start of setBlocksDirty, before the vanilla re-render work, and never cancels
     * it.
     */
    @Inject(method = "setBlocksDirty(Lnet/minecraft/core/BlockPos;Lnet/minecraft/world/level/block/state/BlockState;Lnet/minecraft/world/level/block/state/BlockState;)V", at = @At("HEAD"))
    private void softimprints$clearImprintsOnBlockChanged(BlockPos pos, BlockState oldState, BlockState newState, CallbackInfo ci) {
        // Identity comparison: when the state object is unchanged, the imprints at this position
        // stay cached.
        if (oldState == newState) {
            return;
        }
        // The position is packed into its long form, which is the key clearAt expects.
        softimprints$imprintCache.clearAt(pos.asLong());
    }
}
