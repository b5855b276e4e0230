/*
 * Gives farming TXP for breaking ripe crops or cocoa and for tilling that produces farmland.
 * tryEmptyHandPickTxp is a plain static method rather than an event handler, so it pays only when
 * some caller invokes it. The break handler shares its ripeness rule with MiningTxpEvents, which
 * skips the blocks this handler pays for, so one break never earns both kinds of TXP.
 */
package cn.jaltatro.fatepath.txp;

import cn.jaltatro.fatepath.skill.TxpCategory;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.FarmBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.level.BlockEvent;

/** 农耕来源 TXP 事件。 */
@EventBusSubscriber(modid = "fatepath")
public final class FarmingTxpEvents {

    private FarmingTxpEvents() {
    }

    @SubscribeEvent
    public static void onBlockBreak(BlockEvent.BreakEvent event) {
        if (event.getLevel().isClientSide() || !(event.getPlayer() instanceof ServerPlayer player)) {
            return;
        }
        BlockState state = event.getState();
        // 成熟作物/可可收获 TXP，成熟判定与 FarmingHarvestRules 同源。
        int amount = FarmingTxpRules.forBlockBreakHarvest(state);
        if (amount > 0) {
            TxpService.addTxp(player, TxpCategory.FARMING, amount);
        }
    }

    @SubscribeEvent
    public static void onBlockToolModify(BlockEvent.BlockToolModificationEvent event) {
        if (event.getLevel().isClientSide() || !(event.getPlayer() instanceof ServerPlayer player)) {
            return;
        }
        if (event.isCanceled()) {
            return; // 事件被取消 → 不发 TXP
        }
        // 仅当结果方块为耕地时计为耕作。
        BlockState result = event.getFinalState();
        // If the final state still equals the original, the block's own tool result is worked out
        // in simulate mode to see what the tool would produce.
        if (result == event.getState()) {
            result = event.getState().getBlock().getToolModifiedState(event.getState(), event.getContext(), event.getItemAbility(), true);
        }
        // A null result means the tool does nothing here; for example, hoeing dirt into farmland
        // pays farmingTill, while making a dirt path does not.
        if (result != null && result.getBlock() instanceof FarmBlock) {
            TxpService.addTxp(player, TxpCategory.FARMING, TxpRewards.farmingTill());
        }
    }

    /** 空手采摘 TXP：主手为空且方块为成熟甜浆果丛/魔法果树时发放。 */
    public static void tryEmptyHandPickTxp(ServerPlayer player, BlockState state) {
        // Any item in the main hand stops the award, even one that has nothing to do with farming.
        if (!player.getMainHandItem().isEmpty()) {
            return;
        }
        if (FarmingTxpRules.grantsEmptyHandPickTxp(state)) {
            TxpService.addTxp(player, TxpCategory.FARMING, FarmingTxpRules.emptyHandPickAmount());
        }
    }
}
