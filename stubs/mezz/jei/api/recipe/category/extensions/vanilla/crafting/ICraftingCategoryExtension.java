// Stand-in for JEI's mezz.jei.api.recipe.category.extensions.vanilla.crafting.ICraftingCategoryExtension: only what Fatepath calls.
package mezz.jei.api.recipe.category.extensions.vanilla.crafting;

import mezz.jei.api.gui.builder.IRecipeLayoutBuilder;
import mezz.jei.api.gui.builder.ITooltipBuilder;
import mezz.jei.api.gui.ingredient.ICraftingGridHelper;
import mezz.jei.api.recipe.IFocusGroup;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.RecipeHolder;

public interface ICraftingCategoryExtension<R extends CraftingRecipe> {
    void setRecipe(RecipeHolder<R> recipeHolder, IRecipeLayoutBuilder builder, ICraftingGridHelper craftingGridHelper, IFocusGroup focuses);

    default void getTooltip(ITooltipBuilder tooltip, RecipeHolder<R> recipeHolder, double mouseX, double mouseY) {
    }

    default int getWidth(RecipeHolder<R> recipeHolder) {
        return 0;
    }

    default int getHeight(RecipeHolder<R> recipeHolder) {
        return 0;
    }
}
