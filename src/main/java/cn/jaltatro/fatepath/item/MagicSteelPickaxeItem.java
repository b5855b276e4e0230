/*
 * Makes a pickaxe that repairs itself while it sits in any inventory slot. On the server, once
 * every 20 of the holder's ticks, it removes 8 damage and never goes below zero.
 */
package cn.jaltatro.fatepath.item;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.PickaxeItem;
import net.minecraft.world.item.Tier;
import net.minecraft.world.level.Level;

public class MagicSteelPickaxeItem extends PickaxeItem {

    private static final int REGEN_PER_SECOND = 8;

    public MagicSteelPickaxeItem(Tier tier, Item.Properties properties) {
        super(tier, properties);
    }

    @Override
    public void inventoryTick(ItemStack stack, Level level, Entity entity, int slotId, boolean isSelected) {
        if (level.isClientSide()) return;
        // The timer is the holding entity's own tickCount, so different holders repair on
        // different ticks. Example: damage 5 becomes max(0, 5 − 8) = 0.
        if (stack.isDamaged() && (entity.tickCount % 20 == 0)) {
            stack.setDamageValue(Math.max(0, stack.getDamageValue() - REGEN_PER_SECOND));
        }
    }
}
