/*
 * Assigns, replaces and clears a player's destiny line in their fate data. rollDestinyLine picks a
 * line forced by gamerule or drawn by weighted chance, and setDestinyLine sets one directly. Both
 * end in grantDestinyLine, which stores the id, writes the granted talents, syncs skills and fate
 * data, and reapplies passive effects. Clearing removes only the id; talents granted earlier stay
 * in the talent map.
 */
package cn.jaltatro.fatepath.destiny;

import cn.jaltatro.fatepath.Fatepath;
import cn.jaltatro.fatepath.effect.PassiveEffectApplier;
import cn.jaltatro.fatepath.effect.PassiveEffectCache;
import cn.jaltatro.fatepath.fate.FateService;
import cn.jaltatro.fatepath.fate.PlayerFateData;
import cn.jaltatro.fatepath.gamerule.FatepathGameRules;
import cn.jaltatro.fatepath.talent.TalentRegistry;
import cn.jaltatro.fatepath.talent.TalentSkillGrants;

import java.util.List;
import java.util.Optional;

import javax.annotation.Nullable;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.GameRules;

public final class DestinyService {
	public enum GrantResult {
		SUCCESS,
		NOT_FOUND,
		ALREADY_ASSIGNED
	}

	private DestinyService() {
	}

	public static void rollDestinyLine(ServerPlayer player, PlayerFateData data) {
		// Only players without a line are rolled, and an empty registry rolls nothing.
		if (data.getDestinyLineId() != null || DestinyLineRegistry.all().isEmpty()) {
			return;
		}

		// A forced line skips the chance roll entirely; if its id is not in the registry, the
		// random roll runs instead.
		Optional<DestinyLineDefinition> forced = forcedLine(player);
		if (forced.isPresent()) {
			grantDestinyLine(player, data, forced.get(), true);
			return;
		}

		// Each line occupies a slice of [0, 1) sized by its roll chance
		RandomSource random = player.getRandom();
		// With lines A at 0.2 and B at 0.3 in id order, a roll of 0.35 passes A (0.2) and lands in
		// B (0.5). If the chances sum below 1, a roll of 0.7 picks nothing and the id stays null,
		// so a later call rolls again.
		double roll = random.nextDouble();
		double cumulative = 0.0D;
		for (DestinyLineDefinition line : DestinyLineRegistry.all()) {
			double chance = line.rollChance();
			// Zero or negative chances take no slice.
			if (chance <= 0.0D) {
				continue;
			}
			cumulative += chance;
			if (roll < cumulative) {
				grantDestinyLine(player, data, line, true);
				return;
			}
		}
	}

	public static GrantResult setDestinyLine(ServerPlayer player, @Nullable ResourceLocation lineId) {
		PlayerFateData data = FateService.getData(player);
		// A null id means "remove the line" and always reports SUCCESS.
		if (lineId == null) {
			clearDestinyLine(player, data);
			return GrantResult.SUCCESS;
		}

		Optional<DestinyLineDefinition> optional = DestinyLineRegistry.get(lineId);
		if (optional.isEmpty()) {
			return GrantResult.NOT_FOUND;
		}
		// Choosing the current line again does nothing, so its talents are not re-granted.
		if (lineId.equals(data.getDestinyLineId())) {
			return GrantResult.ALREADY_ASSIGNED;
		}

		// Clearing first drops the old id. The new line is granted without the announcement or
		// teleport.
		clearDestinyLine(player, data);
		grantDestinyLine(player, data, optional.get(), false);
		return GrantResult.SUCCESS;
	}

	public static void clearDestinyLine(ServerPlayer player, PlayerFateData data) {
		if (data.getDestinyLineId() == null) {
			return;
		}
		data.setDestinyLineId(null);
		sync(player);
		PassiveEffectCache.invalidate(data);
		PassiveEffectApplier.apply(player);
	}

	private static void grantDestinyLine(ServerPlayer player, PlayerFateData data, DestinyLineDefinition line,
			boolean announce) {
		// The cache is invalidated before apply runs, after the id and talents are already
		// written.
		data.setDestinyLineId(line.id());
		grantTalents(data, line);
		TalentSkillGrants.sync(player);
		if (announce) {
			player.sendSystemMessage(Component.translatable("message.fatepath.destiny.revealed", line.displayName()));
		}
		if (announce && line.spawnAt() != DestinySpawnAt.NONE) {
			// The teleport is queued on the server rather than run inside this call.
			player.server.execute(() -> DestinySpawnService.trySpawn(player, line.id(), line.spawnAt()));
		}
		sync(player);
		PassiveEffectCache.invalidate(data);
		PassiveEffectApplier.apply(player);
	}

	private static void grantTalents(PlayerFateData data, DestinyLineDefinition line) {
		for (DestinyLineDefinition.GrantedTalent grant : line.grantTalents()) {
			// Grants whose talent id is not registered are skipped; put overwrites any existing
			// level, so a level 4 talent granted at 2 becomes 2.
			TalentRegistry.get(grant.id()).ifPresent(definition ->
					data.getTalents().put(grant.id(), grant.resolveLevel(definition.maxLevel())));
		}
	}

	private static Optional<DestinyLineDefinition> forcedLine(ServerPlayer player) {
		GameRules rules = player.serverLevel().getGameRules();
		List<ResourceLocation> forcedIds = FatepathGameRules.forcedLineIds(rules);
		if (forcedIds.isEmpty()) {
			return Optional.empty();
		}
		// Only the first forced id is used; the rest are named in a warning.
		if (forcedIds.size() > 1) {
			Fatepath.LOGGER.warn(
					"Multiple forced destiny line gamerules enabled on {}: {}. Using {}.",
					player.serverLevel().dimension().location(),
					forcedIds,
					forcedIds.getFirst());
		}
		return DestinyLineRegistry.get(forcedIds.getFirst());
	}

	private static void sync(ServerPlayer player) {
		FateService.sync(player);
	}
}
