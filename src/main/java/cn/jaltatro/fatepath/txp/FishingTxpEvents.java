/*
 * Gives a fixed amount of fishing TXP for each fishing event by a server player, whatever items
 * were caught and however many.
 */
package cn.jaltatro.fatepath.txp;

import cn.jaltatro.fatepath.skill.TxpCategory;

import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.ItemFishedEvent;

/** 捕鱼来源 TXP 事件（仅成功上钩)。 */
@EventBusSubscriber(modid = "fatepath")
public final class FishingTxpEvents {

    private FishingTxpEvents() {
    }

    @SubscribeEvent
    public static void onItemFished(ItemFishedEvent event) {
        // A cancelled catch pays nothing, and the ServerPlayer check keeps the award on the server
        // side.
        if (event.isCanceled() || !(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }
        TxpService.addTxp(player, TxpCategory.FISHING, TxpRewards.fishingCatch());
    }
}
