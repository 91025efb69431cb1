package com.obvelix.softimprints.mixin.cache.client;

import com.obvelix.softimprints.client.cache.CacheAccess;
import com.obvelix.softimprints.client.cache.ImprintCache;

import net.minecraft.class_2338;
import net.minecraft.class_2680;
import net.minecraft.class_638;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_638.class)
public class ClientLevelMixin implements CacheAccess {
    /**
     * There is one cache per client level instance, reachable from the level through CacheAccess.
     */
    @Unique
    private final ImprintCache softimprints$imprintCache = ImprintCache.createDefault();

    @Override
    public ImprintCache softimprints$getImprintCache() {
        return softimprints$imprintCache;
    }

    /**
     * This runs at the head of the injected method, before the level applies its own handling.
     */
    @Inject(method = "method_16109(Lnet/minecraft/class_2338;Lnet/minecraft/class_2680;Lnet/minecraft/class_2680;)V", at = @At("HEAD"))
    private void softimprints$clearImprintsOnBlockChanged(class_2338 pos, class_2680 oldState, class_2680 newState, CallbackInfo ci) {
        // Only the identical state object is skipped. Any other pair clears the imprint stored at
        // that packed position.
        if (oldState == newState) {
            return;
        }
        softimprints$imprintCache.clearAt(pos.method_10063());
    }
}
