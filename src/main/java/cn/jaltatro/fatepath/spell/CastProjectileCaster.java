/*
 * A timed spell that fires a projectile. cast only begins a countdown through CastTimeService,
 * which calls onCastComplete when the countdown ends. That callback spawns a RadiantBoltProjectile
 * launched from the player at the level's speed, plays a sound and broadcasts a one-hand gesture.
 * validate rejects definitions that lack a skill, levels or a positive cast time.
 */
package cn.jaltatro.fatepath.spell;

import cn.jaltatro.fatepath.entity.RadiantBoltProjectile;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;

public final class CastProjectileCaster implements CastTimeCaster {

	public static final CastProjectileCaster INSTANCE = new CastProjectileCaster();

	private CastProjectileCaster() {
	}

	@Override
	public SpellService.CastResult cast(ServerPlayer player, SpellDefinition definition, int talentLevel) {
		return CastTimeService.tryBeginCast(player, definition, talentLevel);
	}

	@Override
	public boolean onCastComplete(ServerPlayer player, SpellDefinition definition, int talentLevel) {
		SpellLevelStats stats = definition.levelStats(talentLevel);
		RadiantBoltProjectile bolt = new RadiantBoltProjectile(player.serverLevel(), player, definition.id(), talentLevel);
		bolt.launchFromOwner(player, stats.speed());
		player.serverLevel().addFreshEntity(bolt);
		SoundHelper.playAtPlayer(player, SoundEvents.BEACON_ACTIVATE, 0.55F, 1.45F);
		SpellCastGestures.broadcast(player, SpellCastGesture.ONE_HAND, 20);
		// Returning true lets CastTimeService spend the mana and apply the cooldown.
		return true;
	}

	@Override
	public void validate(SpellDefinition definition, ResourceLocation id) {
		SpellValidation.requireSkill(definition, id, "cast_projectile");
		SpellValidation.requireLevels(definition, id, "cast_projectile");
		// Only the level 1 stats are checked; a level cast_ticks of zero or less falls back to the
		// definition's value.
		if (CastTimeService.resolveCastTicks(definition, definition.levelStats(1)) <= 0) {
			throw new IllegalArgumentException("cast_projectile requires cast_ticks (" + id + ")");
		}
	}
}
