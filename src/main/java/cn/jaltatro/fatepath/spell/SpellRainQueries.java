/*
 * Decides whether firestorm rain applies at a position, using server spell data on the server and
 * the client hooks on the client. On the server, the intensity at a point is the highest current
 * intensity among the unexpired firestorm spells covering it.
 */
package cn.jaltatro.fatepath.spell;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;

public final class SpellRainQueries {
	/**
	 * Same cutoff as the active-intensity threshold, so a position rains exactly while a covering
	 * firestorm counts as active.
	 */
	private static final float RAIN_THRESHOLD = 0.08f;

	private SpellRainQueries() {
	}

	public static boolean hasFirestormSpells(Level level) {
		if (level.isClientSide()) {
			return SpellRainClientHooks.hasFirestormSpells();
		}
		return SpellService.getData(level).hasFirestormSpells();
	}

	public static boolean isFirestorm(ActiveSpell spell) {
		return spell.isFirestorm();
	}

	public static boolean isLocalFirestormAt(Level level, BlockPos pos) {
		if (!hasFirestormSpells(level)) {
			return false;
		}
		double x = pos.getX() + 0.5;
		double z = pos.getZ() + 0.5;
		// The server has no frame interpolation, so it samples at whole ticks.
		float pt = level.isClientSide() ? SpellRainClientHooks.clientPartialTick() : 0f;
		return firestormIntensityAt(level, x, z, pt) >= RAIN_THRESHOLD;
	}

	/**
	 * 服务端：覆盖该位置的火焰风暴法术的最大强度；客户端：由客户端钩子提供。
	 */
	public static float firestormIntensityAt(Level level, double x, double z, float partialTick) {
		if (!hasFirestormSpells(level)) {
			return 0f;
		}
		long gameTime = level.getGameTime();
		// The client answer comes entirely from the bound delegate; with no delegate it is 0.
		if (level.isClientSide()) {
			return SpellRainClientHooks.maxFirestormIntensityAt(x, z, partialTick);
		}

		float intensity = 0f;
		for (ActiveSpell spell : SpellService.getData(level).getActiveSpells()) {
			// Other spell types, expired spells and spells that do not reach this x/z point add
			// nothing.
			if (!spell.isFirestorm() || spell.isExpired(gameTime) || !spell.affects(x, z)) {
				continue;
			}
			intensity = Math.max(intensity, SpellAnimationUtil.intensity(spell, gameTime, partialTick));
		}
		return intensity;
	}
}
