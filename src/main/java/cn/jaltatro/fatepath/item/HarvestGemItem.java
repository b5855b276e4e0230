/*
 * Makes a gem that works only on a quartz pedestal and runs a harvest around it. canActivateOn
 * limits it to QuartzPedestalBlock, and tickOnPedestal cuts the work to one call every 20 game
 * ticks, handing HarvestGemEffect the pedestal's effect radius.
 */
package cn.jaltatro.fatepath.item;

import cn.jaltatro.fatepath.block.HarvestGemEffect;
import cn.jaltatro.fatepath.block.PedestalBlockEntity;
import cn.jaltatro.fatepath.block.QuartzPedestalBlock;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.Item;

public class HarvestGemItem extends PedestalGemItem {

    private static final int TICK_INTERVAL = 20;

    public HarvestGemItem(Item.Properties properties) {
        super(properties);
    }

    @Override
    public boolean canActivateOn(PedestalBlockEntity pedestal) {
        return pedestal.getBlockState().getBlock() instanceof QuartzPedestalBlock;
    }

    @Override
    public void tickOnPedestal(ServerLevel level, BlockPos pedestalPos, PedestalBlockEntity pedestal) {
        // Game time is shared by the whole level, so every harvest gem fires on the same ticks (0,
        // 20, 40…) and all other ticks return at once.
        if (level.getGameTime() % TICK_INTERVAL != 0) {
            return;
        }
        HarvestGemEffect.tryHarvest(level, pedestalPos, pedestal.getEffectRangeRadius());
    }
}
