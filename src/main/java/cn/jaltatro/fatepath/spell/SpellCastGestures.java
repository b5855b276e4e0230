/*
 * Sends a cast-gesture packet for a player to that player and everyone tracking them. The fireball
 * shortcut picks the gesture from the talent level and uses the 20-tick default duration.
 */
package cn.jaltatro.fatepath.spell;

import cn.jaltatro.fatepath.network.SpellNetworking;

import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.PacketDistributor;

public final class SpellCastGestures {
	/** 默认姿态持续 tick（1 秒） */
	public static final int DEFAULT_DURATION_TICKS = 20;

	private SpellCastGestures() {
	}

	public static void broadcastFireballCast(ServerPlayer player, int talentLevel) {
		broadcast(player, SpellCastGesture.forFireball(talentLevel), DEFAULT_DURATION_TICKS);
	}

	public static void broadcast(ServerPlayer player, SpellCastGesture gesture, int durationTicks) {
		// A player without a network connection gets no packet sent.
		if (player.connection == null) {
			return;
		}
		PacketDistributor.sendToPlayersTrackingEntityAndSelf(player,
				new SpellNetworking.SpellCastGesturePayload(player.getUUID(), gesture, durationTicks));
	}
}
