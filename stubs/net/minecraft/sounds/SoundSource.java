// Stand-in for Minecraft's net.minecraft.sounds.SoundSource: only what Fatepath calls.
package net.minecraft.sounds;

public enum SoundSource {
    MASTER, MUSIC, RECORDS, WEATHER, BLOCKS, HOSTILE, NEUTRAL, PLAYERS, AMBIENT, VOICE
}
