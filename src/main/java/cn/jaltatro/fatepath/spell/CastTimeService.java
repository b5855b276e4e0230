/*
 * Runs timed casts for each player. tryBeginCast checks the cast state, cooldown and mana, then
 * stores the spell, level and cast length in the player's cast attachment. tick counts this down,
 * and when it reaches zero completeCast looks the spell up again and runs its CastTimeCaster. Mana
 * is only checked at the start and is spent on completion together with the cooldown. Each change
 * to the cast data is followed by a sync of the attachment to clients.
 */
package cn.jaltatro.fatepath.spell;

import cn.jaltatro.fatepath.cast.CastAttachments;

import java.util.Optional;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.neoforged.neoforge.attachment.AttachmentSync;

public final class CastTimeService {

	private CastTimeService() {
	}

	public static SpellService.CastResult tryBeginCast(ServerPlayer player, SpellDefinition definition, int talentLevel) {
		PlayerCastData castData = getCastData(player);
		if (castData.isCasting()) {
			return SpellService.CastResult.CASTING;
		}
		// A timed cast cannot start while a channel is running; this case reports INVALID_TARGET.
		if (player.getData(CastAttachments.CHANNEL_DATA).isChanneling()) {
			return SpellService.CastResult.INVALID_TARGET;
		}

		SpellLevelStats stats = definition.levelStats(talentLevel);
		var cooldown = SpellCastChecks.checkCooldown(player, definition);
		if (cooldown.isPresent()) {
			return cooldown.get();
		}
		var mana = SpellCastChecks.checkManaAvailable(player, stats);
		if (mana.isPresent()) {
			return mana.get();
		}

		// A positive per-level value wins; for example, level castTicks 0 with a definition value
		// of 30 resolves to 30.
		int castTicks = resolveCastTicks(definition, stats);
		if (castTicks <= 0) {
			// A spell with no cast time at all is reported as NOT_FOUND.
			return SpellService.CastResult.NOT_FOUND;
		}

		castData.begin(definition.id(), castTicks, talentLevel, player.serverLevel().getGameTime());
		sync(player);
		SoundHelper.playAtPlayer(player, SoundEvents.ENCHANTMENT_TABLE_USE, 0.45F, 1.35F);
		return SpellService.CastResult.CASTING;
	}

	public static int resolveCastTicks(SpellDefinition definition, SpellLevelStats stats) {
		if (stats.castTicks() > 0) {
			return stats.castTicks();
		}
		return definition.castTicks();
	}

	public static void tick(ServerPlayer player) {
		PlayerCastData castData = getCastData(player);
		if (!castData.isCasting()) {
			return;
		}
		if (player.isDeadOrDying() || player.isSpectator()) {
			cancel(player);
			return;
		}

		ResourceLocation spellId = castData.spellId();
		int talentLevel = castData.talentLevel();
		// Spell id and level are captured before tickDown so they are still at hand if tickDown
		// ends the cast.
		castData.tickDown();
		if (!castData.isCasting() && spellId != null) {
			completeCast(player, spellId, talentLevel);
		} else {
			sync(player);
		}
	}

	public static void cancel(ServerPlayer player) {
		PlayerCastData castData = getCastData(player);
		if (!castData.isCasting()) {
			return;
		}
		castData.clear();
		sync(player);
	}

	private static void completeCast(ServerPlayer player, ResourceLocation spellId, int talentLevel) {
		Optional<SpellDefinition> definitionOptional = SpellRegistry.get(spellId);
		if (definitionOptional.isEmpty()) {
			sync(player);
			return;
		}

		SpellDefinition definition = definitionOptional.get();
		SpellTypeRegistry.getCaster(definition.type()).ifPresent(caster -> {
			if (!(caster instanceof CastTimeCaster timed)) {
				return;
			}
			SpellLevelStats stats = definition.levelStats(talentLevel);
			// Mana is rechecked because it may have dropped during the countdown; if it is short,
			// the cast ends with no effect, no charge and no cooldown.
			if (SpellCastChecks.checkManaAvailable(player, stats).isPresent()) {
				return;
			}
			boolean success = timed.onCastComplete(player, definition, talentLevel);
			if (success) {
				SpellCastChecks.trySpendMana(player, stats);
				SpellCastChecks.applyCooldown(player, definition, stats);
			}
		});
		// Syncs on every path so clients see the ended cast.
		sync(player);
	}

	public static PlayerCastData getCastData(ServerPlayer player) {
		return player.getData(CastAttachments.CAST_DATA);
	}

	private static void sync(ServerPlayer player) {
		AttachmentSync.syncEntityUpdate(player, CastAttachments.CAST_DATA.get());
	}
}
