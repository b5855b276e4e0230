// Stand-in for JEI's mezz.jei.api.recipe.category.extensions.vanilla.crafting.IExtendableCraftingRecipeCategory: only what Fatepath calls.
package mezz.jei.api.recipe.category.extensions.vanilla.crafting;

import net.minecraft.world.item.crafting.CraftingRecipe;

public interface IExtendableCraftingRecipeCategory {
    <R extends CraftingRecipe> void addExtension(Class<? extends R> recipeClass, ICraftingCategoryExtension<R> extension);
}
