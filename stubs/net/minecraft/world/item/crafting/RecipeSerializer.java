// Stand-in for Minecraft's net.minecraft.world.item.crafting.RecipeSerializer: only what Fatepath calls.
package net.minecraft.world.item.crafting;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;

public interface RecipeSerializer<T extends Recipe<?>> {
    RecipeSerializer<SmeltingRecipe> SMELTING_RECIPE = Registry.register(BuiltInRegistries.RECIPE_SERIALIZER, "smelting", new SmeltingRecipe.Serializer());

    /** Registers the vanilla serializers (called as the built-in registries start). */
    static void bootstrap() {
    }

    MapCodec<T> codec();

    StreamCodec<RegistryFriendlyByteBuf, T> streamCodec();
}
