/*
 * Lays out skill-gated shapeless recipes in JEI's crafting grid and labels them with the skill
 * they need. setRecipe fills the output and ingredient slots through the grid helper and adds the
 * skill hint to the output slot's tooltip. getTooltip shows the same hint over the whole recipe,
 * and both build it through skillHint.
 */
package cn.jaltatro.fatepath.compat.jei;

import cn.jaltatro.fatepath.crafting.SkillGatedShapelessRecipe;
import cn.jaltatro.fatepath.skill.SkillDefinition;
import cn.jaltatro.fatepath.skill.SkillRegistry;

import java.util.List;

import mezz.jei.api.gui.builder.IRecipeLayoutBuilder;
import mezz.jei.api.gui.builder.IRecipeSlotBuilder;
import mezz.jei.api.gui.builder.ITooltipBuilder;
import mezz.jei.api.gui.ingredient.ICraftingGridHelper;
import mezz.jei.api.recipe.IFocusGroup;
import mezz.jei.api.recipe.category.extensions.vanilla.crafting.ICraftingCategoryExtension;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeHolder;

/** JEI category extension for {@link SkillGatedShapelessRecipe} (shapeless grid display). */
final class SkillGatedCraftingExtension implements ICraftingCategoryExtension<SkillGatedShapelessRecipe> {

    @Override
    public void setRecipe(
            RecipeHolder<SkillGatedShapelessRecipe> recipeHolder,
            IRecipeLayoutBuilder builder,
            ICraftingGridHelper craftingGridHelper,
            IFocusGroup focuses) {
        SkillGatedShapelessRecipe recipe = recipeHolder.value();
        // Needs the client's current level loaded, since the result item is read with that level's
        // registries.
        var registryAccess = Minecraft.getInstance().level.registryAccess();
        ItemStack result = recipe.getResultItem(registryAccess);
        IRecipeSlotBuilder outputSlot = craftingGridHelper.createAndSetOutputs(builder, List.of(result));
        // A width and height of 0 lay the ingredients out shapeless, matching the zero size
        // reported by getWidth and getHeight.
        craftingGridHelper.createAndSetIngredients(builder, recipe.getIngredients(), 0, 0);
        // Built once per layout and captured by the callback, not rebuilt on each tooltip render.
        Component hint = skillHint(recipe.requiredSkill());
        outputSlot.addRichTooltipCallback((recipeSlotView, tooltip) -> tooltip.add(hint));
    }

    @Override
    public void getTooltip(ITooltipBuilder tooltip, RecipeHolder<SkillGatedShapelessRecipe> recipeHolder, double mouseX, double mouseY) {
        tooltip.add(skillHint(recipeHolder.value().requiredSkill()));
    }

    @Override
    public int getWidth(RecipeHolder<SkillGatedShapelessRecipe> recipeHolder) {
        return 0;
    }

    @Override
    public int getHeight(RecipeHolder<SkillGatedShapelessRecipe> recipeHolder) {
        return 0;
    }

    /**
     * Prefers the registered skill's display name and falls back to a translation key derived from
     * the id. The name is copied before restyling so the registry's component keeps its style,
     * then shown yellow inside a gray sentence.
     */
    private static Component skillHint(net.minecraft.resources.ResourceLocation skillId) {
        Component skillName = SkillRegistry.get(skillId)
                .map(SkillDefinition::displayName)
                .orElseGet(() -> Component.translatable(skillTranslationKey(skillId)))
                .copy()
                .withStyle(ChatFormatting.YELLOW);
        return Component.translatable("jei.fatepath.recipe_from_skill", skillName).withStyle(ChatFormatting.GRAY);
    }

    /**
     * Example: fatepath:combat/sword becomes skill.fatepath.combat.sword, with every slash in the
     * path turned into a dot.
     */
    private static String skillTranslationKey(net.minecraft.resources.ResourceLocation skillId) {
        return "skill." + skillId.getNamespace() + "." + skillId.getPath().replace('/', '.');
    }
}
