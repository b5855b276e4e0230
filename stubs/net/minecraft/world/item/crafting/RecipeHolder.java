// Stand-in for Minecraft's net.minecraft.world.item.crafting.RecipeHolder: only what Fatepath calls.
package net.minecraft.world.item.crafting;

import net.minecraft.resources.ResourceLocation;

public record RecipeHolder<T extends Recipe<?>>(ResourceLocation id, T value) {
    @Override
    public String toString() {
        return id.toString();
    }
}
