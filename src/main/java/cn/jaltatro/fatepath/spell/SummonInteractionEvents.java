/*
 * Handles a player's right-click on a mob. The main hand must be empty and the player must be the
 * recorded owner of a summoned mob. When both hold, it flips that mob between staying and
 * following, shows the matching action-bar message and cancels the interaction. A false result
 * means the event was left untouched.
 */
package cn.jaltatro.fatepath.spell;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Mob;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

/**
 * 召唤物交互：主手空手右键切换跟随 / 停留，仅召唤者可用。
 */
public final class SummonInteractionEvents {

    private SummonInteractionEvents() {
    }

    public static boolean tryToggleStay(ServerPlayer player, PlayerInteractEvent.EntityInteract event) {
        if (event.getHand() != InteractionHand.MAIN_HAND || !event.getItemStack().isEmpty()) {
            return false;
        }
        if (!(event.getTarget() instanceof Mob mob)) {
            return false;
        }
        if (!SummonService.isSummoned(mob)) {
            return false;
        }
        if (!player.getUUID().equals(SummonService.getOwnerId(mob))) {
            return false;
        }
        boolean staying = SummonService.toggleStay(mob);
        player.displayClientMessage(Component.translatable(
                staying ? "message.fatepath.summon.stay" : "message.fatepath.summon.follow"), true);
        // Cancelling with a SUCCESS result keeps other handlers and vanilla interaction from also
        // acting on this click.
        event.setCanceled(true);
        event.setCancellationResult(InteractionResult.SUCCESS);
        return true;
    }
}
