// Stand-in for Minecraft's net.minecraft.stats.ServerRecipeBook: only what Fatepath calls.
package net.minecraft.stats;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.crafting.RecipeHolder;

/** The recipes a player has unlocked. */
public class ServerRecipeBook {
    private final Set<ResourceLocation> known = new LinkedHashSet<>();

    /**
     * Unlike the game's, this takes no player argument and sends nothing to the client.
     */
    public int addRecipes(Collection<RecipeHolder<?>> recipes) {
        return (int) recipes.stream().filter(r -> known.add(r.id())).count();
    }

    public int removeRecipes(Collection<RecipeHolder<?>> recipes) {
        return (int) recipes.stream().filter(r -> known.remove(r.id())).count();
    }

    public boolean contains(ResourceLocation id) {
        return known.contains(id);
    }

    public boolean contains(RecipeHolder<?> recipe) {
        return contains(recipe.id());
    }
}
