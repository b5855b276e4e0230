/*
 * Makes nearby neutral mobs hostile to a player who holds the NEUTRAL_AGGRO passive effect and is
 * neither in creative nor spectator mode. tick lets a scan through only once every 20 of the
 * player's own ticks. The scan collects living mobs in a box grown 32 blocks around the player.
 * Each mob that passes shouldProvoke gets an anger target, an anger timer, a mob target and a
 * last-hurt-by record that all point at that player.
 */
package cn.jaltatro.fatepath.effect.handler;

import cn.jaltatro.fatepath.effect.PassiveEffectQueries;
import cn.jaltatro.fatepath.effect.PassiveEffectType;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.NeutralMob;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.phys.AABB;

/**
 * 世界的恶意。<p>
 * 效果持续期间，每 20tick 扫描最近 32 格中未激怒的中立生物（狼、猪灵等），
 * 将其转为愤怒并锁定本玩家；已愤怒/非敌对/驯服并属于本玩家的实体不触发。</p>
 */
public final class WorldMaliceService {
	/** 扫描间隔（tick） */
	private static final int TICK_INTERVAL = 20;
	/** 扫描半径（格） */
	private static final double RANGE = 32;

	private WorldMaliceService() {
	}

	/** 是否持有世界的恶意被动效果 */
	public static boolean hasEffect(ServerPlayer player) {
		return PassiveEffectQueries.hasEffect(player, PassiveEffectType.NEUTRAL_AGGRO);
	}

	/** 服务端 tick：按间隔激怒附近中立生物 */
	public static void tick(ServerPlayer player) {
		if (!hasEffect(player) || player.isCreative() || player.isSpectator()) {
			return;
		}
		// Keyed to this player's tickCount, so the scan runs on ticks 0, 20, 40 and so on,
		// independently for each player.
		if (player.tickCount % TICK_INTERVAL != 0) {
			return;
		}

		provokeNearbyNeutralMobs(player);
	}

	private static void provokeNearbyNeutralMobs(ServerPlayer player) {
		// The inflated box is a cube, so its corners reach beyond 32 blocks; shouldProvoke trims
		// the result to a sphere.
		AABB area = player.getBoundingBox().inflate(RANGE);
		for (Mob mob : player.level().getEntitiesOfClass(Mob.class, area, LivingEntity::isAlive)) {
			if (!(mob instanceof NeutralMob neutral) || !shouldProvoke(player, mob, neutral)) {
				continue;
			}
			provoke(player, mob, neutral);
		}
	}

	/**
	 * 判定是否应激怒该中立生物：
	 * 可攻击/未愤怒、驯服且属于本玩家则不激怒、距离不超过 32 格。
	 */
	private static boolean shouldProvoke(ServerPlayer player, Mob mob, NeutralMob neutral) {
		// Mobs already angry at this player are skipped, so their anger timer is not restarted on
		// every scan.
		if (!mob.canAttack(player) || neutral.isAngryAt(player)) {
			return false;
		}
		if (mob instanceof TamableAnimal tamable && tamable.isTame() && tamable.isOwnedBy(player)) {
			return false;
		}
		// Compares squared distances to avoid a square root: 32 * 32 = 1024.
		return mob.distanceToSqr(player) <= RANGE * RANGE;
	}

	/** 设置愤怒状态并锁定目标，使其主动攻击该玩家 */
	private static void provoke(ServerPlayer player, Mob mob, NeutralMob neutral) {
		neutral.setPersistentAngerTarget(player.getUUID());
		neutral.startPersistentAngerTimer();
		mob.setTarget(player);
		neutral.setLastHurtByPlayer(player);
	}
}
