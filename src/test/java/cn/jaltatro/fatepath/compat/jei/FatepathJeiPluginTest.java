/*
 * Checks how FatepathJeiPlugin shows a skill-gated shapeless recipe in JEI's vanilla crafting
 * category, with no JEI runtime involved. The plugin gets a fake category that stores extensions
 * by recipe class, and the test takes out the one for SkillGatedShapelessRecipe. It then calls
 * setRecipe on the first cobblestone refine recipe with a fake grid helper that records the output
 * item, the ingredient layout and the output slot's tooltip lines. A fresh ClientLevel is put in
 * place for that call and the previous level is restored afterwards.
 */
package cn.jaltatro.fatepath.compat.jei;

import static org.junit.jupiter.api.Assertions.assertEquals;

import cn.jaltatro.fatepath.crafting.CobblestoneRefineRecipes;
import cn.jaltatro.fatepath.crafting.SkillGatedShapelessRecipe;
import cn.jaltatro.fatepath.testing.TestServer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mezz.jei.api.gui.builder.IRecipeLayoutBuilder;
import mezz.jei.api.gui.builder.IRecipeSlotBuilder;
import mezz.jei.api.gui.ingredient.ICraftingGridHelper;
import mezz.jei.api.recipe.category.extensions.vanilla.crafting.ICraftingCategoryExtension;
import mezz.jei.api.recipe.category.extensions.vanilla.crafting.IExtendableCraftingRecipeCategory;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.level.Level;

import org.junit.jupiter.api.Test;

class FatepathJeiPluginTest {

    @Test
    @SuppressWarnings("unchecked")
    void craftingCategoryShowsSkillGatedRecipeShapelessWithItsSkill() {
        // byKey returns a wildcard holder, hence the unchecked cast; the id is the first one in
        // the list the refine recipes are registered under.
        RecipeHolder<SkillGatedShapelessRecipe> holder = (RecipeHolder<SkillGatedShapelessRecipe>) TestServer.get().server.getRecipeManager()
                .byKey(CobblestoneRefineRecipes.RECIPE_IDS.getFirst()).orElseThrow();
        ClientLevel before = Minecraft.getInstance().level;
        // The extension runs with a fresh overworld ClientLevel as the client level; the one saved
        // above is put back after setRecipe.
        Minecraft.getInstance().level = new ClientLevel(Level.OVERWORLD, 0);
        Map<Class<?>, ICraftingCategoryExtension<?>> extensions = new HashMap<>();
        // The plugin receives a supplier of the category, and addExtension on the fake only
        // records the extension under its recipe class.
        new FatepathJeiPlugin().registerVanillaCategoryExtensions(() -> new IExtendableCraftingRecipeCategory() {
            @Override
            public <R extends CraftingRecipe> void addExtension(Class<? extends R> recipeClass, ICraftingCategoryExtension<R> extension) {
                extensions.put(recipeClass, extension);
            }
        });
        ICraftingCategoryExtension<SkillGatedShapelessRecipe> extension =
                (ICraftingCategoryExtension<SkillGatedShapelessRecipe>) extensions.get(SkillGatedShapelessRecipe.class);

        List<Object> layout = new ArrayList<>();
        List<Component> tooltip = new ArrayList<>();
        extension.setRecipe(holder, new IRecipeLayoutBuilder() { }, new ICraftingGridHelper() {
            @Override
            public IRecipeSlotBuilder createAndSetOutputs(IRecipeLayoutBuilder builder, List<ItemStack> outputs) {
                layout.add(outputs.getFirst().getItem());
                // The returned slot builder is a lambda that calls whatever tooltip callback it is
                // given straight away, with tooltip::add as the sink, so the extension's tooltip
                // lines are collected during setRecipe.
                return callback -> {
                    callback.onRichTooltip(null, tooltip::add);
                    return null;
                };
            }

            @Override
            public List<IRecipeSlotBuilder> createAndSetIngredients(IRecipeLayoutBuilder builder, List<Ingredient> ingredients, int width, int height) {
                // Records the ingredient count and the grid width and height passed in; no slot
                // builders are returned.
                layout.add(ingredients.size() + " in " + width + "x" + height);
                return List.of();
            }
        }, null);
        Minecraft.getInstance().level = before;

        // One ingredient with a 0x0 grid size, the shapeless layout, and cobblestone as the
        // recorded output.
        assertEquals(List.of(Items.COBBLESTONE, "1 in 0x0"), layout);
        // The output tooltip has exactly one line, naming the required skill.
        assertEquals(List.of("Needs skill: Cobblestone Refining"), tooltip.stream().map(Component::getString).toList());
    }
}
