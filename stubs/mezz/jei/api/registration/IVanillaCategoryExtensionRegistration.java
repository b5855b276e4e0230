// Stand-in for JEI's mezz.jei.api.registration.IVanillaCategoryExtensionRegistration: only what Fatepath calls.
package mezz.jei.api.registration;

import mezz.jei.api.recipe.category.extensions.vanilla.crafting.IExtendableCraftingRecipeCategory;

public interface IVanillaCategoryExtensionRegistration {
    IExtendableCraftingRecipeCategory getCraftingCategory();
}
