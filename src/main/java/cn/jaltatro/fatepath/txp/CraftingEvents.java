/*
 * Gives crafting TXP when a server-side player finishes an anvil repair, with the amount taken
 * from the anvil's current level cost through CraftingTxpRules.
 */
package cn.jaltatro.fatepath.txp;

import cn.jaltatro.fatepath.skill.TxpCategory;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.AnvilMenu;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.AnvilRepairEvent;

/** 制作 TXP 事件订阅。 */
@EventBusSubscriber(modid = "fatepath")
public class CraftingEvents {

    @SubscribeEvent
    public static void onAnvilRepair(AnvilRepairEvent event) {
        if (event.getEntity().level().isClientSide()
                || !(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }
        // The cost is read from the player's open menu, so a repair event that arrives while no
        // anvil menu is open gives nothing.
        if (!(player.containerMenu instanceof AnvilMenu anvil)) {
            return;
        }
        int amount = CraftingTxpRules.forAnvil(anvil.getCost());
        // Skips the award when forAnvil returns zero or less, as it does for a cost of 0 or below.
        if (amount <= 0) {
            return;
        }
        TxpService.addTxp(player, TxpCategory.CRAFTING, amount);
    }
}
