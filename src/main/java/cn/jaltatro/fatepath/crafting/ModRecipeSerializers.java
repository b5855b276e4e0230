/*
 * Registers the mod's recipe serializers in a DeferredRegister under the "fatepath" namespace; as
 * with any DeferredRegister, entries only exist once SERIALIZERS is registered with the mod event
 * bus.
 */
package cn.jaltatro.fatepath.crafting;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModRecipeSerializers {
	public static final DeferredRegister<RecipeSerializer<?>> SERIALIZERS =
			DeferredRegister.create(Registries.RECIPE_SERIALIZER, "fatepath");

	/**
	 * Registered under the path "talent_gated", so recipe JSON selects it with type
	 * "fatepath:talent_gated".
	 */
	public static final DeferredHolder<RecipeSerializer<?>, RecipeSerializer<SkillGatedShapelessRecipe>> SKILL_GATED =
			SERIALIZERS.register("talent_gated", SkillGatedShapelessRecipe.Serializer::new);

	private ModRecipeSerializers() {
	}
}
