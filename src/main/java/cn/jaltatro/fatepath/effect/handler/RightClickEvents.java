/*
 * Routes server-side right clicks on blocks and entities through a fixed chain of feature hooks.
 * Each try method reports whether it took the click, and a true result ends the chain, so earlier
 * hooks win over later ones. Client-side copies of the events stop at the ServerPlayer check.
 */
package cn.jaltatro.fatepath.effect.handler;

import cn.jaltatro.fatepath.spell.IgniteInteractionEvents;
import cn.jaltatro.fatepath.spell.SummonInteractionEvents;
import cn.jaltatro.fatepath.txp.FarmingTxpEvents;

import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

/** 右键方块/实体的服务端入口：把事件依次交给各功能的 try* 方法，某一步接管（取消事件）后即停止。 */
@EventBusSubscriber(modid = "fatepath")
public final class RightClickEvents {
    private RightClickEvents() {
    }

    @SubscribeEvent
    public static void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }
        // Igniting comes first; when it takes the click, both the pick reward and the bonus pick
        // are skipped.
        if (IgniteInteractionEvents.tryIgniteBlock(player, event)) {
            return;
        }
        // The state is read before the block's own use changes it (e.g. a picked bush drops to age 1).
        FarmingTxpEvents.tryEmptyHandPickTxp(player, event.getLevel().getBlockState(event.getPos()));
        BlockFortunePickEffect.tryBonusPick(player, event);
    }

    @SubscribeEvent
    public static void onEntityInteract(PlayerInteractEvent.EntityInteract event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }
        // Short-circuit order matters: a refused trade stops the stay toggle and ignite hooks, and
        // any of the three stops the discount.
        if (ForsakenEvents.tryRefuseTrade(player, event)
                || SummonInteractionEvents.tryToggleStay(player, event)
                || IgniteInteractionEvents.tryIgniteEntity(player, event)) {
            return;
        }
        CharmerEvents.tryApplyTradeDiscount(player, event);
    }
}
