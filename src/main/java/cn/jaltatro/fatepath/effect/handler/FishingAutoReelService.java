/*
 * On the server, this reels in a player's current fishing hook and casts again from the same hand
 * for players with the auto_reel passive effect. tryAutoReel is the entry point and takes the hook
 * to reel. It finds the rod hand and uses the rod once to retrieve. tryAutoCast then uses the rod
 * a second time, but only if the first use cleared the player's fishing hook.
 */
package cn.jaltatro.fatepath.effect.handler;

import cn.jaltatro.fatepath.effect.PassiveEffectQueries;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.FishingHook;
import net.minecraft.world.item.FishingRodItem;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.common.ItemAbilities;

/** 自动收杆，并在收杆后重新抛竿。 */
public final class FishingAutoReelService {
    private FishingAutoReelService() {
    }

    public static void tryAutoReel(FishingHook hook) {
        Player player = hook.getPlayerOwner();
        if (!(player instanceof ServerPlayer serverPlayer) || player.level().isClientSide()) {
            return;
        }
        if (!PassiveEffectQueries.hasEffect(serverPlayer, "auto_reel")) {
            return;
        }
        // Only the hook the player is currently fishing with is reeled, so a stale or foreign hook
        // does nothing.
        if (player.fishing != hook) {
            return;
        }

        InteractionHand hand = findRodHand(player);
        if (hand == null) {
            return;
        }

        ItemStack rod = player.getItemInHand(hand);
        if (!(rod.getItem() instanceof FishingRodItem fishingRodItem)) {
            return;
        }

        // Using the rod while a hook is out retrieves that hook.
        fishingRodItem.use(serverPlayer.serverLevel(), serverPlayer, hand);
        tryAutoCast(serverPlayer, hand);
    }

    private static void tryAutoCast(ServerPlayer player, InteractionHand hand) {
        // If a hook is still attached, using the rod again would reel it in rather than cast, so
        // the recast is skipped.
        if (player.fishing != null) {
            return;
        }

        // The held stack is read again after the retrieve, because reeling can wear the rod and
        // change what is held.
        ItemStack rod = player.getItemInHand(hand);
        if (!(rod.getItem() instanceof FishingRodItem fishingRodItem)) {
            return;
        }
        if (!rod.canPerformAction(ItemAbilities.FISHING_ROD_CAST)) {
            return;
        }

        fishingRodItem.use(player.serverLevel(), player, hand);
    }

    /**
     * The main hand wins when both hands hold a rod, and null means no rod is held.
     */
    private static InteractionHand findRodHand(Player player) {
        if (player.getMainHandItem().getItem() instanceof FishingRodItem) {
            return InteractionHand.MAIN_HAND;
        }
        if (player.getOffhandItem().getItem() instanceof FishingRodItem) {
            return InteractionHand.OFF_HAND;
        }
        return null;
    }
}
