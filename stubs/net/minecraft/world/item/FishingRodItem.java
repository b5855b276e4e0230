// Stand-in for Minecraft's net.minecraft.world.item.FishingRodItem: only what Fatepath calls.
package net.minecraft.world.item;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.FishingHook;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.ItemAbilities;
import net.neoforged.neoforge.common.ItemAbility;

/** Use: reels in the line that is out, else casts a new hook. */
public class FishingRodItem extends Item {
    public FishingRodItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        if (player.fishing != null) {
            if (!level.isClientSide()) {
                // The game also damages the rod by what retrieve returns.
                player.fishing.retrieve(stack);
            }
        } else if (!level.isClientSide()) {
            // Luck and lure stay zero; the game takes them from enchantments.
            level.addFreshEntity(new FishingHook(player, level, 0, 0));
        }
        return InteractionResultHolder.sidedSuccess(stack, level.isClientSide());
    }

    @Override
    public boolean canPerformAction(ItemStack stack, ItemAbility ability) {
        return ability == ItemAbilities.FISHING_ROD_CAST;
    }
}
