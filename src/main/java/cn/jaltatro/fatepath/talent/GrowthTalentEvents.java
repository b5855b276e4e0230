/*
 * Routes NeoForge events for server-side players into PoisonResistanceService. Finishing any item
 * use reports the eaten stack so it can count toward growth. Poison and Hunger effects may be
 * vetoed before they apply, and starvation or poison-linked damage may be cancelled. Once a player
 * reaches the always-eat level, a right-click lets them start eating food while full. Every
 * handler ignores entities that are not ServerPlayer.
 */
package cn.jaltatro.fatepath.talent;

import net.minecraft.core.component.DataComponents;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingEntityUseItemEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.entity.living.MobEffectEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

@EventBusSubscriber(modid = "fatepath")
public final class GrowthTalentEvents {
    private GrowthTalentEvents() {
    }

    @SubscribeEvent
    public static void onFoodFinished(LivingEntityUseItemEvent.Finish event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }
        // Non-food stacks and players below level 1 are filtered out inside onFoodEaten, so this
        // passes every finished use on.
        PoisonResistanceService.onFoodEaten(player, event.getItem());
    }

    @SubscribeEvent
    public static void onPoisonOrHungerApplicable(MobEffectEvent.Applicable event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }
        // Only Poison and Hunger are considered; every other effect applies normally.
        if (!event.getEffectInstance().is(MobEffects.POISON) && !event.getEffectInstance().is(MobEffects.HUNGER)) {
            return;
        }
        // An immunity roll happens on each application attempt, so a blocked effect can still land
        // on a later attempt.
        if (PoisonResistanceService.shouldBlockPoisonOrHungerEffect(player)) {
            event.setResult(MobEffectEvent.Applicable.Result.DO_NOT_APPLY);
        }
    }

    @SubscribeEvent
    public static void onPoisonRelatedDamage(LivingIncomingDamageEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }
        // Cancelling the event drops the whole hit rather than reducing it.
        if (PoisonResistanceService.shouldBlockPoisonRelatedDamage(player, event.getSource())) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void onRightClickItem(PlayerInteractEvent.RightClickItem event) {
        if (event.getLevel().isClientSide() || !(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }
        if (!PoisonResistanceService.canAlwaysEat(player)) {
            return;
        }
        ItemStack stack = event.getItemStack();
        // 仅在饱食时接管，允许玩家在不饿时也能开始进食
        if (!stack.has(DataComponents.FOOD) || player.isUsingItem() || player.getFoodData().needsFood()) {
            return;
        }
        InteractionHand hand = event.getHand();
        // Starting the use here and cancelling with CONSUME stops vanilla item handling, which
        // refuses food when the player is not hungry. The later Finish event then runs onFoodEaten
        // as usual.
        player.startUsingItem(hand);
        event.setCancellationResult(InteractionResult.CONSUME);
        event.setCanceled(true);
    }
}
