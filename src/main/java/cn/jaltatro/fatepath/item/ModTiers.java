/*
 * Defines the magic steel tool tier. In SimpleTier order, the values are: blocks tagged
 * INCORRECT_FOR_NETHERITE_TOOL drop nothing, 1561 durability, mining speed 10, attack bonus 4,
 * enchantability 10, and magic steel ingots as the repair item.
 */
package cn.jaltatro.fatepath.item;

import cn.jaltatro.fatepath.block.ModBlocks;

import net.minecraft.tags.BlockTags;
import net.minecraft.world.item.Tier;
import net.minecraft.world.item.crafting.Ingredient;
import net.neoforged.neoforge.common.SimpleTier;

/**
 * 魔钢工具等级定义。
 */
public final class ModTiers {

    public static final Tier MAGIC_STEEL = new SimpleTier(
            BlockTags.INCORRECT_FOR_NETHERITE_TOOL,
            1561, 10.0f, 4.0f, 10,
            () -> Ingredient.of(ModBlocks.MAGIC_STEEL_INGOT.get())
    );

    private ModTiers() {
    }
}
