/*
 * A shapeless crafting recipe that only matches when the crafting player owns the skill named by
 * required_skill and has it enabled, as TalentToggleService reports. matches checks the player
 * gate first, then the ingredient count, and then runs a backtracking search that gives each
 * non-empty stack its own accepting ingredient. The Serializer reads JSON through a MapCodec that
 * rejects ingredient lists outside 1 to 9. It syncs the recipe to clients through a StreamCodec
 * carrying the same five fields.
 */
package cn.jaltatro.fatepath.crafting;

import cn.jaltatro.fatepath.fate.FateAttachments;
import cn.jaltatro.fatepath.talent.TalentToggleService;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingBookCategory;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.CommonHooks;

/**
 * 无序合成配方，额外要求合成玩家拥有并启用 required_skill 所指的天赋或技能（等级 &gt; 0）。
 * JSON: {"type":"fatepath:talent_gated","ingredients":[...],"result":{"id":...,"count":...},"required_skill":"..."}.
 */
public class SkillGatedShapelessRecipe implements CraftingRecipe {
    private final String group;
    private final CraftingBookCategory category;
    private final ItemStack result;
    private final NonNullList<Ingredient> ingredients;
    private final ResourceLocation requiredSkill;

    public SkillGatedShapelessRecipe(String group, CraftingBookCategory category, ItemStack result, List<Ingredient> ingredients,
                                     ResourceLocation requiredSkill) {
        this.group = group;
        this.category = category;
        this.result = result;
        // Ingredients are copied into a NonNullList, the type getIngredients must return.
        this.ingredients = NonNullList.create();
        this.ingredients.addAll(ingredients);
        this.requiredSkill = requiredSkill;
    }

    public ResourceLocation requiredSkill() {
        return requiredSkill;
    }

    @Override
    public String getGroup() {
        return group;
    }

    @Override
    public CraftingBookCategory category() {
        return category;
    }

    @Override
    public NonNullList<Ingredient> getIngredients() {
        return ingredients;
    }

    /** No crafting player (e.g. automated crafting) never matches. */
    @Override
    public boolean matches(CraftingInput input, Level level) {
        Player player = CommonHooks.getCraftingPlayer();
        // The player's FATE_DATA attachment is read fresh on every match, so turning a skill off
        // takes effect on the next check.
        if (player == null || !TalentToggleService.isOwnedAndEnabled(player.getData(FateAttachments.FATE_DATA), requiredSkill)) {
            return false;
        }
        // ingredientCount counts only non-empty slots. Once the counts are equal, a full
        // assignment below uses every ingredient exactly once.
        if (input.ingredientCount() != ingredients.size()) {
            return false;
        }
        List<ItemStack> stacks = new ArrayList<>();
        for (ItemStack stack : input.items()) {
            if (!stack.isEmpty()) {
                stacks.add(stack);
            }
        }
        // For example, take ingredients [any log, oak log] and stacks [oak log, birch log]. The
        // oak log first takes "any log"; the birch log then fails "oak log". Backtracking frees
        // "any log", the oak log takes "oak log", and the birch log takes "any log", so the recipe
        // matches.
        return assign(stacks, 0, new boolean[ingredients.size()]);
    }

    /** Each stack takes a distinct ingredient that accepts it. */
    private boolean assign(List<ItemStack> stacks, int index, boolean[] used) {
        // Reaching past the last stack means every stack has found a distinct ingredient.
        if (index == stacks.size()) {
            return true;
        }
        for (int i = 0; i < ingredients.size(); i++) {
            if (!used[i] && ingredients.get(i).test(stacks.get(index))) {
                used[i] = true;
                if (assign(stacks, index + 1, used)) {
                    return true;
                }
                // The ingredient is freed again so later branches can give it to a different
                // stack.
                used[i] = false;
            }
        }
        return false;
    }

    @Override
    public ItemStack assemble(CraftingInput input, HolderLookup.Provider registries) {
        // A copy is returned so changes to the crafted stack never reach the recipe's stored
        // result.
        return result.copy();
    }

    @Override
    public boolean canCraftInDimensions(int width, int height) {
        // For example, four ingredients fit a 2×2 grid (4 slots), but five need the 3×3 grid.
        return width * height >= ingredients.size();
    }

    @Override
    public ItemStack getResultItem(HolderLookup.Provider registries) {
        // This returns the stored stack itself, unlike assemble, which returns a copy.
        return result;
    }

    @Override
    public RecipeSerializer<?> getSerializer() {
        return ModRecipeSerializers.SKILL_GATED.get();
    }

    public static class Serializer implements RecipeSerializer<SkillGatedShapelessRecipe> {
        /**
         * group and category are optional and default to "" and MISC. CODEC_NONEMPTY rejects empty
         * ingredients, and validate limits the list to 1 to 9 entries, the size of a 3×3 grid.
         */
        private static final MapCodec<SkillGatedShapelessRecipe> CODEC = RecordCodecBuilder.mapCodec(instance -> instance.group(
                Codec.STRING.optionalFieldOf("group", "").forGetter(SkillGatedShapelessRecipe::getGroup),
                CraftingBookCategory.CODEC.optionalFieldOf("category", CraftingBookCategory.MISC).forGetter(SkillGatedShapelessRecipe::category),
                ItemStack.CODEC.fieldOf("result").forGetter(r -> r.result),
                Ingredient.CODEC_NONEMPTY.listOf().fieldOf("ingredients").forGetter(r -> r.ingredients),
                ResourceLocation.CODEC.fieldOf("required_skill").forGetter(SkillGatedShapelessRecipe::requiredSkill)
        ).apply(instance, SkillGatedShapelessRecipe::new)).validate(recipe -> recipe.ingredients.isEmpty() || recipe.ingredients.size() > 9
                ? DataResult.error(() -> "A shapeless recipe needs 1 to 9 ingredients") : DataResult.success(recipe));

        /**
         * The category travels as its ordinal and is decoded by indexing values(), so both sides
         * need the same enum order. The ingredient list and the required skill are sent as well,
         * so clients can rebuild the full recipe.
         */
        private static final StreamCodec<RegistryFriendlyByteBuf, SkillGatedShapelessRecipe> STREAM_CODEC = StreamCodec.composite(
                ByteBufCodecs.STRING_UTF8, SkillGatedShapelessRecipe::getGroup,
                ByteBufCodecs.VAR_INT.map(i -> CraftingBookCategory.values()[i], Enum::ordinal), SkillGatedShapelessRecipe::category,
                ItemStack.STREAM_CODEC, r -> r.result,
                Ingredient.CONTENTS_STREAM_CODEC.apply(ByteBufCodecs.list()), r -> r.ingredients,
                ResourceLocation.STREAM_CODEC, SkillGatedShapelessRecipe::requiredSkill,
                SkillGatedShapelessRecipe::new);

        @Override
        public MapCodec<SkillGatedShapelessRecipe> codec() {
            return CODEC;
        }

        @Override
        public StreamCodec<RegistryFriendlyByteBuf, SkillGatedShapelessRecipe> streamCodec() {
            return STREAM_CODEC;
        }
    }
}
