// Stand-in for Minecraft's net.minecraft.world.item.crafting.SmeltingRecipe: only what Fatepath calls.
package net.minecraft.world.item.crafting;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** A furnace recipe: one ingredient to a result. */
public record SmeltingRecipe(String group, Ingredient ingredient, ItemStack result, float experience, int cookingTime)
        implements Recipe<SingleRecipeInput> {
    @Override
    public boolean matches(SingleRecipeInput input, Level level) {
        return ingredient.test(input.item());
    }

    @Override
    public ItemStack assemble(SingleRecipeInput input, HolderLookup.Provider registries) {
        return result.copy();
    }

    @Override
    public boolean canCraftInDimensions(int width, int height) {
        return true;
    }

    @Override
    public ItemStack getResultItem(HolderLookup.Provider registries) {
        return result;
    }

    @Override
    public NonNullList<Ingredient> getIngredients() {
        NonNullList<Ingredient> list = NonNullList.create();
        list.add(ingredient);
        return list;
    }

    @Override
    public RecipeSerializer<?> getSerializer() {
        return RecipeSerializer.SMELTING_RECIPE;
    }

    @Override
    public RecipeType<?> getType() {
        return RecipeType.SMELTING;
    }

    public static final class Serializer implements RecipeSerializer<SmeltingRecipe> {
        /**
         * No category field in this stub; the game's smelting recipes also read and send an
         * optional cooking book category.
         */
        private static final MapCodec<SmeltingRecipe> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
                Codec.STRING.optionalFieldOf("group", "").forGetter(SmeltingRecipe::group),
                Ingredient.CODEC_NONEMPTY.fieldOf("ingredient").forGetter(SmeltingRecipe::ingredient),
                ItemStack.CODEC.fieldOf("result").forGetter(SmeltingRecipe::result),
                Codec.FLOAT.optionalFieldOf("experience", 0.0F).forGetter(SmeltingRecipe::experience),
                Codec.INT.optionalFieldOf("cookingtime", 200).forGetter(SmeltingRecipe::cookingTime)
        ).apply(i, SmeltingRecipe::new));
        private static final StreamCodec<RegistryFriendlyByteBuf, SmeltingRecipe> STREAM_CODEC = StreamCodec.composite(
                ByteBufCodecs.STRING_UTF8, SmeltingRecipe::group,
                Ingredient.CONTENTS_STREAM_CODEC, SmeltingRecipe::ingredient,
                ItemStack.STREAM_CODEC, SmeltingRecipe::result,
                ByteBufCodecs.FLOAT, SmeltingRecipe::experience,
                ByteBufCodecs.VAR_INT, SmeltingRecipe::cookingTime,
                SmeltingRecipe::new);

        @Override
        public MapCodec<SmeltingRecipe> codec() {
            return CODEC;
        }

        @Override
        public StreamCodec<RegistryFriendlyByteBuf, SmeltingRecipe> streamCodec() {
            return STREAM_CODEC;
        }
    }
}
