// Stand-in for JEI's mezz.jei.api.gui.builder.IRecipeSlotBuilder: only what Fatepath calls.
package mezz.jei.api.gui.builder;

import mezz.jei.api.gui.ingredient.IRecipeSlotRichTooltipCallback;

public interface IRecipeSlotBuilder {
    IRecipeSlotBuilder addRichTooltipCallback(IRecipeSlotRichTooltipCallback tooltipCallback);
}
