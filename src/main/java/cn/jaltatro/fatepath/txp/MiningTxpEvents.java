/*
 * Gives mining TXP for server-side block breaks, scaled through TxpRewards.forMining by the
 * block's hardness at its position. Blocks already paid as a farming harvest are skipped, and so
 * are blocks that MiningTxpRules rejects.
 */
package cn.jaltatro.fatepath.txp;

import cn.jaltatro.fatepath.skill.TxpCategory;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.level.BlockEvent;

/** 采矿来源 TXP 事件订阅。 */
@EventBusSubscriber(modid = "fatepath")
public final class MiningTxpEvents {

    private MiningTxpEvents() {
    }

    @SubscribeEvent
    public static void onBlockBreak(BlockEvent.BreakEvent event) {
        if (event.getLevel().isClientSide() || !(event.getPlayer() instanceof ServerPlayer player)) {
            return;
        }
        BlockState state = event.getState();
        // 已计为农耕收获的方块不计采矿。
        if (FarmingTxpRules.forBlockBreakHarvest(state) > 0) {
            return;
        }
        if (!MiningTxpRules.grantsMiningTxp(state)) {
            return;
        }
        // Hardness is read at the broken block's position in its level.
        float hardness = state.getDestroySpeed(event.getLevel(), event.getPos());
        // Zero or negative hardness gets nothing; this covers blocks that break instantly and
        // unbreakable blocks, which report -1.
        if (hardness <= 0.0F) {
            return;
        }
        TxpService.addTxp(player, TxpCategory.MINING, TxpRewards.forMining(hardness));
    }
}
