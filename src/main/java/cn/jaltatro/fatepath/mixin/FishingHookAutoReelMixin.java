/*
 * Hooks the fishing bobber's bite detection so the mod's auto-reel service runs on the same tick a
 * fish bites, with the hook itself passed in.
 */
package cn.jaltatro.fatepath.mixin;

import cn.jaltatro.fatepath.effect.handler.FishingAutoReelService;

import net.minecraft.world.entity.projectile.FishingHook;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(FishingHook.class)
public class FishingHookAutoReelMixin {

    /** Right after catchingFish marks the hook as biting (its second DATA_BITING set), the owner may auto-reel. */
    @Inject(method = "catchingFish", at = @At(value = "INVOKE", target = "Lnet/minecraft/network/syncher/SynchedEntityData;set(Lnet/minecraft/network/syncher/EntityDataAccessor;Ljava/lang/Object;)V", ordinal = 1, shift = At.Shift.AFTER))
    private void fatepath$autoReel(CallbackInfo ci) {
        // The cast through Object is needed because the mixin class is not a FishingHook subtype
        // at compile time; at runtime this is the hook.
        FishingAutoReelService.tryAutoReel((FishingHook) (Object) this);
    }
}
