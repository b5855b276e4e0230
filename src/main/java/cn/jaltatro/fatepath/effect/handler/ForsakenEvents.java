/*
 * This applies two Forsaken hooks. It blocks villager trading for players carrying the
 * trade-refuse passive effect. It also counts a raid victory whenever a server player gains Hero
 * of the Village and passes that to ForsakenService. tryRefuseTrade is not subscribed here; an
 * interaction handler must call it and use the returned true to know the event was consumed.
 */
package cn.jaltatro.fatepath.effect.handler;

import cn.jaltatro.fatepath.effect.PassiveEffectQueries;
import cn.jaltatro.fatepath.effect.PassiveEffectType;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.npc.Villager;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.MobEffectEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

@EventBusSubscriber(modid = "fatepath")
public final class ForsakenEvents {
    private ForsakenEvents() {
    }

    public static boolean tryRefuseTrade(ServerPlayer player, PlayerInteractEvent.EntityInteract event) {
        if (!(event.getTarget() instanceof Villager)) {
            return false;
        }
        if (!PassiveEffectQueries.hasEffect(player, PassiveEffectType.VILLAGER_TRADE_REFUSE)) {
            return false;
        }
        // Cancelling with FAIL stops the trade screen from opening, and the action-bar message
        // tells the player why.
        event.setCanceled(true);
        event.setCancellationResult(InteractionResult.FAIL);
        player.displayClientMessage(Component.translatable("message.fatepath.forsaken.trade_refused"), true);
        return true;
    }

    /** A won raid gives each of its heroes Hero of the Village: that counts as a raid victory. */
    @SubscribeEvent
    public static void onRaidWon(MobEffectEvent.Added event) {
        // Any addition of this effect to a server player is counted, whatever granted it.
        if (event.getEntity() instanceof ServerPlayer player && event.getEffectInstance().getEffect().is(MobEffects.HERO_OF_THE_VILLAGE)) {
            ForsakenService.onRaidVictory(player);
        }
    }
}
