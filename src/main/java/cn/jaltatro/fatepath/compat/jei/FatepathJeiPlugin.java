/*
 * Hooks the mod into JEI: JEI finds the annotated plugin and identifies it by the fatepath:jei id.
 * During vanilla category extension registration, it attaches one shared extension to the crafting
 * category.
 */
package cn.jaltatro.fatepath.compat.jei;

import cn.jaltatro.fatepath.crafting.SkillGatedShapelessRecipe;

import mezz.jei.api.IModPlugin;
import mezz.jei.api.JeiPlugin;
import mezz.jei.api.registration.IVanillaCategoryExtensionRegistration;

import net.minecraft.resources.ResourceLocation;

/**
 * JEI plugin — registers an {@code ICraftingCategoryExtension} for skill-gated shapeless recipes through {@link IVanillaCategoryExtensionRegistration}.
 */
@JeiPlugin
public class FatepathJeiPlugin implements IModPlugin {

    private static final SkillGatedCraftingExtension CRAFTING_EXTENSION = new SkillGatedCraftingExtension();

    @Override
    public ResourceLocation getPluginUid() {
        return ResourceLocation.fromNamespaceAndPath("fatepath", "jei");
    }

    @Override
    public void registerVanillaCategoryExtensions(IVanillaCategoryExtensionRegistration registration) {
        // Keyed by recipe class, so JEI routes only SkillGatedShapelessRecipe entries in the
        // crafting category to this extension.
        registration.getCraftingCategory().addExtension(SkillGatedShapelessRecipe.class, CRAFTING_EXTENSION);
    }
}
