// Stand-in for JEI's mezz.jei.api.gui.ingredient.IRecipeSlotRichTooltipCallback: only what Fatepath calls.
package mezz.jei.api.gui.ingredient;

import mezz.jei.api.gui.builder.ITooltipBuilder;

public interface IRecipeSlotRichTooltipCallback {
    void onRichTooltip(IRecipeSlotView recipeSlotView, ITooltipBuilder tooltip);
}
