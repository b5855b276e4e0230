/*
 * Holds one destiny line's settings: id, roll chance, talents granted and spawn placement.
 */
package cn.jaltatro.fatepath.destiny;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

public record DestinyLineDefinition(
		ResourceLocation id,
		double rollChance,
		List<DestinyLineDefinition.GrantedTalent> grantTalents,
		DestinySpawnAt spawnAt
) {
	public record GrantedTalent(ResourceLocation id, int level) {
		/**
		 * A level of zero or less means the talent's maximum; otherwise the level is capped, e.g.
		 * level 5 with max 3 gives 3.
		 */
		public int resolveLevel(int maxLevel) {
			return level > 0 ? Math.min(level, maxLevel) : maxLevel;
		}
	}

	public Component displayName() {
		// fatepath:hero yields the key "destiny.fatepath.hero".
		return Component.translatable("destiny." + id.getNamespace() + "." + id.getPath());
	}
}
