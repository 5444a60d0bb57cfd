/*
 * Cancels custom spawner ticking at its start, but only in the Astral dimension, so other levels
 * tick their spawners unchanged.
 */
package com.fenrovel.mixin;

import com.fenrovel.FenroVel;

import net.minecraft.server.level.ServerLevel;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(ServerLevel.class)
public class ServerLevelMixin {

    @Inject(method = "tickCustomSpawners", at = @At("HEAD"), cancellable = true)
    private void fenrovel$cancelCustomSpawners(boolean spawnEnemies, CallbackInfo ci) {
        // The cast goes through Object because the mixin class is not a ServerLevel at compile
        // time, though at runtime this is the target level.
        ServerLevel self = (ServerLevel) (Object) this;
        if (self.dimension().equals(FenroVel.ASTRAL_LEVEL_KEY)) {
            ci.cancel();
        }
    }
}
