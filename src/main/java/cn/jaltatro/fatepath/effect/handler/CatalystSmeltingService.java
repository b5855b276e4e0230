/*
 * Looks up what a furnace would turn one item into, using the level's smelting recipes and
 * building the result with the given registry lookup, so callers get an Optional to test before
 * they replace a stack.
 */
package cn.jaltatro.fatepath.effect.handler;

import java.util.Optional;

import net.minecraft.core.HolderLookup;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.crafting.SingleRecipeInput;
import net.minecraft.world.level.Level;

/** 催化熔炼：查询物品的熔炉配方产物。 */
public final class CatalystSmeltingService {
    private CatalystSmeltingService() {
    }

    /** The smelting result for one of the stack, or empty when no smelting recipe takes it. */
    public static Optional<ItemStack> smeltedResult(RecipeManager recipes, HolderLookup.Provider registries, Level level, ItemStack stack) {
        SingleRecipeInput input = new SingleRecipeInput(stack);
        // An assembled result that is empty counts as no recipe, so callers never receive an empty
        // stack.
        return recipes.getRecipeFor(RecipeType.SMELTING, input, level)
                .map(holder -> holder.value().assemble(input, registries))
                .filter(result -> !result.isEmpty());
    }
}
