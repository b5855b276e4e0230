/*
 * Spawns the client-side particles for a fireball explosion at a point, scaled by the blast
 * radius. spawn emits, in order, one expanding blastwave particle, a horizontal ring of smoke, a
 * cloud of outward-drifting smoke, soul and normal flame pairs, lava droplets, and one vanilla
 * explosion particle. The private helpers supply the radius-based speed and centred random
 * offsets.
 */
package cn.jaltatro.fatepath.client.spell;

import cn.jaltatro.fatepath.particle.FireBlastwaveParticleOptions;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.phys.Vec3;

/** 客户端爆炸扩散环与烟尘、火焰、熔岩粒子。 */
public final class FireballExplosionEffects {

	private FireballExplosionEffects() {
	}

	public static void spawn(ClientLevel level, double x, double y, double z, float radius) {
		RandomSource random = level.random;

		// One blastwave particle sized one block larger than the radius.
		level.addParticle(new FireBlastwaveParticleOptions(1.0f, 0.45f, 0.15f, radius + 1.0f), x, y, z, 0, 0, 0);

		// About three smoke puffs per block of circumference: radius 3 gives (int)(6.28 * 3) = 18,
		// times 3 = 54; radii below about 0.16 give 0 and skip the ring.
		int ringCount = (int) (6.28f * radius) * 3;
		if (ringCount > 0) {
			// Spreads the ring evenly over a full circle, converted to radians for Mth.cos and
			// Mth.sin.
			float angleStep = 360f / ringCount * Mth.DEG_TO_RAD;
			float smokeSpeed = (0.06f + 0.01f * radius) * 4f;
			for (int i = 0; i < ringCount; i++) {
				Vec3 smokeVelocity = new Vec3(
						Mth.cos(angleStep * i), 0, Mth.sin(angleStep * i)).scale(smokeSpeed);
				// Each ring puff starts one velocity step out from the centre, jittered by up to
				// 0.25 blocks per axis.
				Vec3 smokePos = randomOffset(random, 0.5f).add(smokeVelocity);
				smokeVelocity = smokeVelocity.add(randomOffset(random, 0.01f));
				level.addParticle(
						ParticleTypes.CAMPFIRE_COSY_SMOKE,
						x + smokePos.x, y + smokePos.y, z + smokePos.z,
						smokeVelocity.x, smokeVelocity.y, smokeVelocity.z
				);
			}
		}

		// Grows faster than linearly past radius 10: radius 3 gives clamp 1 and 50 + 75 = 125
		// puffs; radius 20 gives clamp 2 and 50 + 1000 = 1050.
		int smokeCount = 50 + (int) (25f * radius * Mth.clamp(radius / 10f, 1f, 50f));
		for (int i = 0; i < smokeCount; i++) {
			Vec3 smokePos = randomOffset(random, 1f).scale(radius * 0.01f);
			Vec3 smokeVelocity = smokePos.normalize().scale(speedForRadius(radius) * 0.5f);
			smokePos = smokePos.add(smokeVelocity.scale(randomScaled(random, 1f)).normalize());
			// The jitter factor (i + smokeCount) / smokeCount rises from 1 towards 2, so later
			// puffs scatter more widely.
			smokeVelocity = smokeVelocity.add(randomOffset(random, speedForRadius(radius) * 0.2f * (i + smokeCount) / smokeCount));
			level.addParticle(
					ParticleTypes.CAMPFIRE_COSY_SMOKE,
					x + smokePos.x, y + smokePos.y, z + smokePos.z,
					smokeVelocity.x, smokeVelocity.y, smokeVelocity.z
			);
		}

		int fireCount = 50 + (int) (25f * radius);
		// Steps by 2 because each pass emits two particles, keeping the total near fireCount.
		for (int i = 0; i < fireCount; i += 2) {
			Vec3 firePos = randomOffset(random, 1f).scale(radius * 0.4f);
			Vec3 fireVelocity = firePos.normalize().scale(speedForRadius(radius) * 0.5f).add(randomOffset(random, 0.25f));
			level.addParticle(
					ParticleTypes.SOUL_FIRE_FLAME,
					x + firePos.x, y + firePos.y, z + firePos.z,
					fireVelocity.x, fireVelocity.y, fireVelocity.z
			);
			level.addParticle(
					ParticleTypes.FLAME,
					x + firePos.x * 0.5, y + firePos.y * 0.5, z + firePos.z * 0.5,
					fireVelocity.x, fireVelocity.y, fireVelocity.z
			);
		}

		for (int i = 0; i < fireCount; i += 2) {
			// Each axis lies within plus or minus 0.1 * radius and is halved again at spawn; the
			// outward speed is a fixed 0.8 regardless of radius.
			Vec3 lavaPos = randomOffset(random, radius).scale(0.2f);
			Vec3 lavaVelocity = lavaPos.normalize().scale(0.8).add(randomOffset(random, 0.18f));
			level.addParticle(
					ParticleTypes.LAVA,
					x + lavaPos.x * 0.5, y + lavaPos.y * 0.5, z + lavaPos.z * 0.5,
					lavaVelocity.x, lavaVelocity.y, lavaVelocity.z
			);
		}

		level.addParticle(ParticleTypes.EXPLOSION, x, y, z, 0, 0, 0);
	}

	/**
	 * The same formula as the ring's smokeSpeed: radius 3 gives (0.06 + 0.03) * 4 = 0.36.
	 */
	private static float speedForRadius(float radius) {
		return (0.06f + 0.01f * radius) * 4f;
	}

	/**
	 * Each axis is uniform in plus or minus scale / 2, centred on zero.
	 */
	private static Vec3 randomOffset(RandomSource random, float scale) {
		return new Vec3(
				(random.nextFloat() - 0.5f) * scale,
				(random.nextFloat() - 0.5f) * scale,
				(random.nextFloat() - 0.5f) * scale
		);
	}

	private static float randomScaled(RandomSource random, float scale) {
		return (random.nextFloat() - 0.5f) * scale;
	}
}
