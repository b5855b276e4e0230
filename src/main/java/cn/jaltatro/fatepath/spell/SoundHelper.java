/*
 * Thin server-side wrappers that play a sound at a point or at a player; passing a null player to
 * playSound means no listener is skipped, so the caster hears it as well.
 */
package cn.jaltatro.fatepath.spell;

import net.minecraft.core.Holder;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;

/** 法术音效：在世界某处或施法者位置播放（所有附近玩家可听见）。 */
public final class SoundHelper {
    private SoundHelper() {
    }

    public static void playAt(ServerLevel level, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
        level.playSound(null, x, y, z, sound, source, volume, pitch);
    }

    public static void playAtPlayer(ServerPlayer player, SoundEvent sound, float volume, float pitch) {
        playAt(player.serverLevel(), player.getX(), player.getY(), player.getZ(), sound, SoundSource.PLAYERS, volume, pitch);
    }

    /**
     * Unwraps a registry holder to its SoundEvent, so both overloads play in the PLAYERS category.
     */
    public static void playAtPlayer(ServerPlayer player, Holder<SoundEvent> sound, float volume, float pitch) {
        playAtPlayer(player, sound.value(), volume, pitch);
    }
}
