/*
 * Puts a spell-cast pose on the player model each frame: once vanilla has set the arms and body,
 * any active gesture for the entity rewrites those three parts, so the overlay parts copied from
 * them show the cast pose too.
 */
package cn.jaltatro.fatepath.mixin;

import cn.jaltatro.fatepath.client.spell.SpellCastGestureClient;
import cn.jaltatro.fatepath.client.spell.SpellCastGesturePose;

import net.minecraft.client.model.PlayerModel;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(PlayerModel.class)
public class PlayerModelGestureMixin {

    /** After the humanoid pose and before the sleeves and jacket copy the arms and body. */
    @Inject(method = "setupAnim(Lnet/minecraft/world/entity/LivingEntity;FFFFF)V", at = @At(value = "INVOKE", target = "Lnet/minecraft/client/model/HumanoidModel;setupAnim(Lnet/minecraft/world/entity/LivingEntity;FFFFF)V", shift = At.Shift.AFTER))
    private void fatepath$castGesture(LivingEntity entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch, CallbackInfo ci) {
        // The cast through Object is needed because the mixin class is a PlayerModel only at
        // runtime.
        PlayerModel<?> model = (PlayerModel<?>) (Object) this;
        // With no active gesture for this entity, the vanilla pose is left untouched.
        SpellCastGestureClient.get(entity).ifPresent(gesture -> SpellCastGesturePose.apply(model.rightArm, model.leftArm, model.body, gesture, ageInTicks));
    }
}
