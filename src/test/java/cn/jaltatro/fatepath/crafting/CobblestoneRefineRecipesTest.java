/*
 * Checks the cobblestone refine recipes end to end. Holding the refine skill puts their ids in the
 * recipe book, and losing it takes them out again. The crafting lookup finds a gated recipe only
 * when CommonHooks reports a player who owns the skill and has it switched on. craft sets that
 * player around a RecipeManager lookup over a single-row grid and clears it afterwards.
 */
package cn.jaltatro.fatepath.crafting;

import static cn.jaltatro.fatepath.effect.handler.PassiveEffectHandlersTest.holding;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Optional;

import cn.jaltatro.fatepath.effect.PassiveEffectApplier;
import cn.jaltatro.fatepath.fate.FateAttachments;
import cn.jaltatro.fatepath.talent.TalentToggleService;
import cn.jaltatro.fatepath.testing.TestServer;

import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.item.crafting.RecipeType;
import net.neoforged.neoforge.common.CommonHooks;
import org.junit.jupiter.api.Test;

/** The cobblestone refine recipes: shipped as talent_gated JSON, unlocked with the skill, crafted only by its owner. */
class CobblestoneRefineRecipesTest {
    private static final TestServer GAME = TestServer.get();
    /**
     * The skill id the gated recipes name as requiredSkill.
     */
    private static final ResourceLocation REFINE = ResourceLocation.fromNamespaceAndPath("fatepath", "crafting/cobblestone_refine");

    @Test
    void recipesAreAwardedWithTheSkillAndRevokedWithout() {
        ServerPlayer p = holding("crafting/cobblestone_refine", 1);
        CobblestoneRefineRecipes.RECIPE_IDS.forEach(id -> assertTrue(p.getRecipeBook().contains(id), id::toString));
        // The skill is removed from the data map directly, and PassiveEffectApplier.apply is run
        // again so the recipes are revoked.
        p.getData(FateAttachments.FATE_DATA).getSkills().remove(REFINE);
        PassiveEffectApplier.apply(p);
        CobblestoneRefineRecipes.RECIPE_IDS.forEach(id -> assertFalse(p.getRecipeBook().contains(id), id::toString));
    }

    static Optional<RecipeHolder<CraftingRecipe>> craft(Player crafter, ItemStack... grid) {
        RecipeManager recipes = GAME.server.getRecipeManager();
        // Matching depends on the crafting player set here (a null crafter matches nothing below);
        // finally clears it so later lookups do not inherit it.
        CommonHooks.setCraftingPlayer(crafter);
        try {
            // The grid is one row, as wide as the number of stacks passed in.
            return recipes.getRecipeFor(RecipeType.CRAFTING, CraftingInput.of(grid.length, 1, List.of(grid)), GAME.server.overworld());
        } finally {
            CommonHooks.setCraftingPlayer(null);
        }
    }

    @Test
    void talentGatedRecipesCraftOnlyForTheirOwner() {
        // Exactly three crafting recipes are gated on the refine skill.
        assertEquals(3, GAME.server.getRecipeManager().getAllRecipesFor(RecipeType.CRAFTING).stream()
                .filter(h -> h.value() instanceof SkillGatedShapelessRecipe r && r.requiredSkill().equals(REFINE)).count());
        ServerPlayer owner = holding("crafting/cobblestone_refine", 1);
        // The empty slot next to the blackstone does not stop the shapeless match.
        RecipeHolder<CraftingRecipe> found = craft(owner, ItemStack.EMPTY, new ItemStack(Items.BLACKSTONE)).orElseThrow();
        assertEquals(ResourceLocation.fromNamespaceAndPath("fatepath", "blackstone_to_cobblestone"), found.id());
        ItemStack result = found.value().assemble(CraftingInput.of(1, 1, List.of(new ItemStack(Items.BLACKSTONE))), RegistryAccess.EMPTY);
        assertTrue(result.is(Items.COBBLESTONE) && result.getCount() == 1);

        // A player without the skill finds no recipe, and neither does a null crafter.
        assertTrue(craft(holding(), new ItemStack(Items.NETHERRACK)).isEmpty());
        assertTrue(craft(null, new ItemStack(Items.NETHERRACK)).isEmpty());
        // Two netherrack in the grid match no recipe, even for the owner.
        assertTrue(craft(owner, new ItemStack(Items.NETHERRACK), new ItemStack(Items.NETHERRACK)).isEmpty());
        // After tryToggle switches the owner's skill off, even the owner finds nothing for a
        // single netherrack.
        TalentToggleService.tryToggle(owner, REFINE);
        assertTrue(craft(owner, new ItemStack(Items.NETHERRACK)).isEmpty());
    }
}
