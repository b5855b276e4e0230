/*
 * Serves as the base for items that sit on a pedestal. Subclasses override canActivateOn to
 * restrict which pedestals accept them, and tickOnPedestal for their server-side effect. By
 * default every pedestal qualifies and a tick does nothing.
 */
package cn.jaltatro.fatepath.item;

import cn.jaltatro.fatepath.block.PedestalBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.Item;

/**
 * 灵石类物品基类。
 */
public abstract class PedestalGemItem extends Item {

    protected PedestalGemItem(Properties properties) {
        super(properties);
    }

    public boolean canActivateOn(PedestalBlockEntity pedestal) {
        return true;
    }

    public void tickOnPedestal(ServerLevel level, BlockPos pedestalPos, PedestalBlockEntity pedestal) {
    }
}
