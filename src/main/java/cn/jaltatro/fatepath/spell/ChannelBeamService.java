/*
 * Runs toggleable channelled beams for each player. tryToggle stops the beam if it is already
 * running, or stops any other channel and starts this one after cooldown and mana checks. The
 * active spell id lives in the player's channel attachment, which is synced to clients after each
 * change. tick revalidates the spell and skill, drains mana, reapplies a movement slow and, on
 * every fifth game tick, damages living entities along a ray that blocks cut short. The cooldown
 * applies only when the player toggles off, switches beams or runs out of mana.
 */
package cn.jaltatro.fatepath.spell;

import cn.jaltatro.fatepath.cast.CastAttachments;
import cn.jaltatro.fatepath.mana.ManaService;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.scores.PlayerTeam;
import net.neoforged.neoforge.attachment.AttachmentSync;

public final class ChannelBeamService {

	/**
	 * Damage lands only on game ticks divisible by 5, so at most four pulses per second at 20
	 * ticks per second.
	 */
	private static final int DAMAGE_INTERVAL_TICKS = 5;
	/**
	 * Spacing in blocks between sample points; a 10 block beam gives 21 points, from 0 to 10
	 * inclusive.
	 */
	private static final double BEAM_STEP = 0.5;
	/**
	 * The beam starts 0.65 blocks ahead of the eye along the look vector and 0.4 blocks below that
	 * point.
	 */
	private static final double ORIGIN_OFFSET = 0.65;
	private static final double VERTICAL_OFFSET = -0.4;
	/**
	 * A fixed id lets the slow be replaced or removed without stacking.
	 */
	private static final ResourceLocation MOVEMENT_MODIFIER_ID = ResourceLocation.fromNamespaceAndPath("fatepath", "channel_beam_slow");

	private ChannelBeamService() {
	}

	public static SpellService.CastResult tryToggle(ServerPlayer player, SpellDefinition definition, int talentLevel) {
		PlayerChannelData channel = getChannelData(player);
		if (channel.isChanneling(definition.id())) {
			// Toggling the running beam off applies its cooldown.
			stop(player, definition, talentLevel, true);
			return SpellService.CastResult.SUCCESS;
		}
		if (channel.isChanneling()) {
			stopOtherChannel(player);
		}
		return tryStart(player, definition, talentLevel);
	}

	private static SpellService.CastResult tryStart(ServerPlayer player, SpellDefinition definition, int talentLevel) {
		var cooldown = SpellCastChecks.checkCooldown(player, definition);
		if (cooldown.isPresent()) {
			return cooldown.get();
		}

		SpellLevelStats stats = definition.levelStats(talentLevel);
		float manaPerTick = manaPerTick(stats);
		// Starting needs only one tick's worth of mana; creative players skip the check.
		if (!player.isCreative() && ManaService.getCurrent(player) < manaPerTick) {
			return SpellService.CastResult.NOT_ENOUGH_MANA;
		}

		getChannelData(player).start(definition.id());
		syncChannel(player);
		applyMovementModifier(player, stats);
		SoundHelper.playAtPlayer(player, SoundEvents.BUBBLE_COLUMN_UPWARDS_INSIDE, 0.6F, 1.2F);
		return SpellService.CastResult.SUCCESS;
	}

	/**
	 * Does nothing unless this exact spell is the active channel, so a stop for another spell
	 * leaves the current one running.
	 */
	public static void stop(ServerPlayer player, SpellDefinition definition, int talentLevel, boolean applyCooldown) {
		PlayerChannelData channel = getChannelData(player);
		if (!channel.isChanneling(definition.id())) {
			return;
		}
		channel.clear();
		syncChannel(player);
		clearMovementModifier(player);
		if (applyCooldown) {
			SpellCastChecks.applyCooldown(player, definition, definition.levelStats(talentLevel));
		}
		SoundHelper.playAtPlayer(player, SoundEvents.BUBBLE_COLUMN_WHIRLPOOL_INSIDE, 0.4F, 0.9F);
	}

	/**
	 * Ends any channel without a cooldown, falling back to a plain clear when the id is missing or
	 * the spell is no longer registered.
	 */
	public static void stopIfActive(ServerPlayer player) {
		PlayerChannelData channel = getChannelData(player);
		if (!channel.isChanneling()) {
			return;
		}
		ResourceLocation spellId = channel.activeSpellId();
		if (spellId == null) {
			channel.clear();
			syncChannel(player);
			clearMovementModifier(player);
			return;
		}
		SpellRegistry.get(spellId).ifPresentOrElse(
			definition -> {
				int talentLevel = SpellQueries.resolveSkillLevel(player, definition);
				stop(player, definition, talentLevel, false);
			},
			() -> {
				channel.clear();
				syncChannel(player);
				clearMovementModifier(player);
			}
		);
	}

	public static void tick(ServerPlayer player) {
		PlayerChannelData channel = getChannelData(player);
		if (!channel.isChanneling()) {
			return;
		}
		ResourceLocation spellId = channel.activeSpellId();
		if (spellId == null) {
			channel.clear();
			syncChannel(player);
			return;
		}

		Optional<SpellDefinition> optional = SpellRegistry.get(spellId);
		// A definition that vanished or no longer has the channel beam type ends the channel.
		if (optional.isEmpty() || !SpellTypes.CHANNEL_BEAM.id().equals(optional.get().type())) {
			stopIfActive(player);
			return;
		}
		SpellDefinition definition = optional.get();
		int talentLevel = SpellQueries.resolveSkillLevel(player, definition);
		// Stops without a cooldown once a spell that needs a skill resolves to a level of 0 or
		// below.
		if (definition.requiredSkill() != null && talentLevel <= 0) {
			stop(player, definition, talentLevel, false);
			return;
		}

		SpellLevelStats stats = definition.levelStats(talentLevel);
		// Failing to pay this tick's mana ends the channel and applies the cooldown.
		if (!drainMana(player, stats)) {
			stop(player, definition, talentLevel, true);
			return;
		}
		// Reapplied each tick so the slow follows the current level's stats.
		applyMovementModifier(player, stats);

		long gameTime = player.serverLevel().getGameTime();
		if (gameTime % DAMAGE_INTERVAL_TICKS == 0L) {
			damageAlongBeam(player, stats);
		}
	}

	private static boolean drainMana(ServerPlayer player, SpellLevelStats stats) {
		if (player.isCreative()) {
			return true;
		}
		return ManaService.trySpendFloat(player, manaPerTick(stats));
	}

	/**
	 * manaCost is read as the cost per 20 ticks, with a floor of 0.05; manaCost 10 gives 0.5 per
	 * tick and manaCost 0 gives 0.05.
	 */
	private static float manaPerTick(SpellLevelStats stats) {
		return Math.max(0.05F, stats.manaCost() / 20.0F);
	}

	private static void damageAlongBeam(ServerPlayer player, SpellLevelStats stats) {
		ServerLevel level = player.serverLevel();
		BeamPath path = resolveBeamPath(player, stats);
		if (path.points().isEmpty()) {
			return;
		}

		var source = level.damageSources().indirectMagic(player, player);
		// Sample boxes overlap, so the set ensures each target is hit once per pulse.
		Set<UUID> hit = new HashSet<>();
		// Each box reaches scale blocks in every direction from its point, with a minimum of 0.35.
		double halfWidth = Math.max(0.35, stats.scale());
		for (Vec3 point : path.points()) {
			AABB box = new AABB(point, point).inflate(halfWidth, halfWidth, halfWidth);
			List<LivingEntity> targets = level.getEntitiesOfClass(LivingEntity.class, box,
				candidate -> isBeamTarget(player, candidate));
			for (LivingEntity entity : targets) {
				if (!hit.add(entity.getUUID())) {
					continue;
				}
				entity.hurt(source, stats.damage());
				entity.setRemainingFireTicks(0);
			}
		}
	}

	/**
	 * Uses the player's offset origin and normalized look direction.
	 */
	static BeamPath resolveBeamPath(ServerPlayer player, SpellLevelStats stats) {
		Vec3 look = player.getLookAngle().normalize();
		return resolveBeamPath(player.serverLevel(), resolveBeamOrigin(player), look, stats, player);
	}

	public static Vec3 resolveBeamOrigin(LivingEntity entity) {
		Vec3 look = entity.getLookAngle().normalize();
		return entity.getEyePosition().add(look.scale(ORIGIN_OFFSET)).add(0.0, VERTICAL_OFFSET, 0.0);
	}

	public static BeamPath resolveBeamPath(Level level, Vec3 eye, Vec3 look, SpellLevelStats stats, Entity context) {
		// Range is at least 1 block.
		double maxRange = Math.max(1.0, stats.targetRange());
		Vec3 end = eye.add(look.scale(maxRange));
		// The ray stops at block collision shapes and at any fluid, so water also cuts the beam
		// short.
		BlockHitResult blockHit = level.clip(new ClipContext(
			eye,
			end,
			ClipContext.Block.COLLIDER,
			ClipContext.Fluid.ANY,
			context
		));
		// The beam ends at the hit point or at full range.
		double length = blockHit.getType() == HitResult.Type.BLOCK
			? eye.distanceTo(blockHit.getLocation())
			: maxRange;
		List<Vec3> points = new ArrayList<>();
		for (double distance = 0.0; distance <= length; distance += BEAM_STEP) {
			points.add(eye.add(look.scale(distance)));
		}
		if (points.isEmpty()) {
			points.add(eye);
		}
		return new BeamPath(points);
	}

	private static void applyMovementModifier(ServerPlayer player, SpellLevelStats stats) {
		// stats.speed is the fraction of speed kept, clamped to 0.2 to 1.0; 0.6 gives a -0.4
		// ADD_MULTIPLIED_TOTAL modifier, which is 60% speed, while values near 1.0 remove the slow
		// instead.
		float retained = Math.max(0.2F, Math.min(1.0F, stats.speed()));
		if (retained >= 0.999F) {
			clearMovementModifier(player);
			return;
		}
		var attribute = player.getAttribute(Attributes.MOVEMENT_SPEED);
		if (attribute == null) {
			return;
		}
		// Removed first so only one modifier with this id is ever present.
		attribute.removeModifier(MOVEMENT_MODIFIER_ID);
		attribute.addTransientModifier(new AttributeModifier(MOVEMENT_MODIFIER_ID,
			retained - 1.0,
			AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL));
	}

	private static void clearMovementModifier(ServerPlayer player) {
		var attribute = player.getAttribute(Attributes.MOVEMENT_SPEED);
		if (attribute != null) {
			attribute.removeModifier(MOVEMENT_MODIFIER_ID);
		}
	}

	private static void stopOtherChannel(ServerPlayer player) {
		PlayerChannelData channel = getChannelData(player);
		ResourceLocation spellId = channel.activeSpellId();
		if (spellId == null) {
			return;
		}
		SpellRegistry.get(spellId).ifPresent(definition -> {
			int talentLevel = SpellQueries.resolveSkillLevel(player, definition);
			stop(player, definition, talentLevel, true);
		});
	}

	private static PlayerChannelData getChannelData(ServerPlayer player) {
		return player.getData(CastAttachments.CHANNEL_DATA);
	}

	private static void syncChannel(ServerPlayer player) {
		AttachmentSync.syncEntityUpdate(player, CastAttachments.CHANNEL_DATA.get());
	}

	/**
	 * Skips dead or unattackable entities and the caster; players go through team rules, and every
	 * other living entity is a target.
	 */
	private static boolean isBeamTarget(ServerPlayer caster, LivingEntity entity) {
		if (!entity.isAlive() || !entity.isAttackable() || entity == caster) {
			return false;
		}
		if (entity instanceof Player target) {
			return canHurtPlayer(caster, target);
		}
		return true;
	}

	/**
	 * Spectators are never hit. A caster with no team can hit anyone, and a target on another team
	 * or none is hittable; same-team players are hit only if friendly fire is on.
	 */
	private static boolean canHurtPlayer(ServerPlayer attacker, Player target) {
		if (target.isSpectator()) {
			return false;
		}
		if (target instanceof ServerPlayer serverTarget) {
			var scoreboard = attacker.server.getScoreboard();
			PlayerTeam attackerTeam = scoreboard.getPlayersTeam(attacker.getScoreboardName());
			if (attackerTeam == null) {
				return true;
			}
			PlayerTeam targetTeam = scoreboard.getPlayersTeam(serverTarget.getScoreboardName());
			if (!attackerTeam.equals(targetTeam)) {
				return true;
			}
			return attackerTeam.isAllowFriendlyFire();
		}
		return true;
	}

	/**
	 * Sample points from the origin outward, in order of distance.
	 */
	public record BeamPath(List<Vec3> points) {
	}
}
