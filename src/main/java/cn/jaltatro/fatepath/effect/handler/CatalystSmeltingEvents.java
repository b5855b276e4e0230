/*
 * Replaces eligible drops with their smelted result, rolling each stack separately against the
 * player's catalyst smelting effect value. Two sources feed one shared routine. For blocks with
 * the catalyst ore tag broken by a player, a stack qualifies if a smelting result exists. For
 * drops from deaths credited to a player, a stack qualifies by carrying the meat item tag. The
 * routine reads the chance once, then for each eligible stack rolls and swaps the item entity's
 * stack for the result at the same count.
 */
package cn.jaltatro.fatepath.effect.handler;

import cn.jaltatro.fatepath.effect.PassiveEffectQueries;
import cn.jaltatro.fatepath.effect.PassiveEffectType;
import cn.jaltatro.fatepath.tags.ModTags;

import java.util.Collection;
import java.util.function.Predicate;

import net.minecraft.core.HolderLookup;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingDropsEvent;
import net.neoforged.neoforge.event.level.BlockDropsEvent;

/**
 * Chance to smelt eligible drops on the spot (催化熔炼): drops of tagged ores and tagged meat
 * dropped by mobs a player killed.
 */
@EventBusSubscriber(modid = "fatepath")
public final class CatalystSmeltingEvents {
    private CatalystSmeltingEvents() {
    }

    @SubscribeEvent
    public static void onBlockDrops(BlockDropsEvent event) {
        if (!(event.getBreaker() instanceof ServerPlayer player)) {
            return;
        }
        BlockState state = event.getState();
        if (!state.is(ModTags.Blocks.CATALYST_SMELTING_ORES)) {
            return;
        }
        // Ore eligibility asks the smelting service for a result, so stacks with no recipe are
        // never rolled; the result is looked up again after a successful roll.
        tryConvertDrops(
                player,
                event.getLevel(),
                event.getDrops(),
                stack -> !stack.isEmpty()
                        && CatalystSmeltingService.smeltedResult(
                                event.getLevel().getServer().getRecipeManager(),
                                event.getLevel().registryAccess(),
                                event.getLevel(),
                                stack
                        ).isPresent()
        );
    }

    @SubscribeEvent
    public static void onLivingDrops(LivingDropsEvent event) {
        // Only deaths whose damage source entity is a player have their drops converted.
        if (!(event.getSource().getEntity() instanceof ServerPlayer player)) {
            return;
        }
        // Supplies the ServerLevel that tryConvertDrops needs for the server's recipe manager.
        if (!(event.getEntity().level() instanceof ServerLevel level)) {
            return;
        }
        tryConvertDrops(player, level, event.getDrops(), stack -> stack.is(ModTags.Items.CATALYST_SMELTING_MEAT));
    }

    private static void tryConvertDrops(
            ServerPlayer player,
            ServerLevel level,
            Collection<ItemEntity> drops,
            Predicate<ItemStack> eligible
    ) {
        double chance = PassiveEffectQueries.getEffectValue(player, PassiveEffectType.CATALYST_SMELTING);
        // A zero or negative chance skips all work, including every recipe lookup.
        if (chance <= 0.0 || drops.isEmpty()) {
            return;
        }

        RecipeManager recipes = level.getServer().getRecipeManager();
        HolderLookup.Provider registries = level.registryAccess();
        // Drops are changed in place on the existing item entities; none are added or removed.
        for (ItemEntity drop : drops) {
            ItemStack stack = drop.getItem();
            if (!eligible.test(stack)) {
                continue;
            }
            // Example: with chance 0.3 a stack converts when nextDouble() is below 0.3, about
            // three stacks in ten; with chance 1.0 or more every eligible stack converts.
            if (player.getRandom().nextDouble() >= chance) {
                continue;
            }
            // copyWithCount keeps the dropped stack's size, so 3 raw items become 3 results
            // whatever the recipe's own output count; with no result the stack is left as it was.
            CatalystSmeltingService.smeltedResult(recipes, registries, level, stack)
                    .ifPresent(result -> drop.setItem(result.copyWithCount(stack.getCount())));
        }
    }
}
