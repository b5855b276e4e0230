/*
 * Decides whether a player may use three data-driven cobblestone recipes, judged by one talent in
 * their fate data, and keeps the player's recipe book in step with that answer. canCraft reads the
 * fate attachment and asks TalentToggleService about TALENT_ID; sync resolves RECIPE_IDS through
 * the server recipe manager and then awards or resets whatever it found.
 */
package cn.jaltatro.fatepath.crafting;

import cn.jaltatro.fatepath.Fatepath;
import cn.jaltatro.fatepath.fate.FateAttachments;
import cn.jaltatro.fatepath.fate.PlayerFateData;
import cn.jaltatro.fatepath.talent.TalentToggleService;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.crafting.RecipeHolder;

public final class CobblestoneRefineRecipes {
	public static final ResourceLocation TALENT_ID =
			ResourceLocation.fromNamespaceAndPath("fatepath", "crafting/cobblestone_refine");

	public static final List<ResourceLocation> RECIPE_IDS = List.of(
			ResourceLocation.fromNamespaceAndPath("fatepath", "netherrack_to_cobblestone"),
			ResourceLocation.fromNamespaceAndPath("fatepath", "cobbled_deepslate_to_cobblestone"),
			ResourceLocation.fromNamespaceAndPath("fatepath", "blackstone_to_cobblestone")
	);

	private CobblestoneRefineRecipes() {
	}

	public static boolean canCraft(Player player) {
		PlayerFateData data = player.getData(FateAttachments.FATE_DATA);
		return TalentToggleService.isOwnedAndEnabled(data, TALENT_ID);
	}

	public static void sync(ServerPlayer player) {
		List<RecipeHolder<?>> recipes = new ArrayList<>();
		for (ResourceLocation recipeId : RECIPE_IDS) {
			// Ids the recipe manager doesn't know are skipped quietly; only when none of the three
			// resolve is a warning logged.
			player.server.getRecipeManager().byKey(recipeId).ifPresent(recipes::add);
		}
		if (recipes.isEmpty()) {
			Fatepath.LOGGER.warn("Cobblestone refine recipes are not loaded: {}", RECIPE_IDS);
			return;
		}
		// Either branch runs on every call, so calling sync after the talent changes both unlocks
		// and relocks the recipes.
		if (canCraft(player)) {
			player.awardRecipes(recipes);
		} else {
			player.resetRecipes(recipes);
		}
	}
}
