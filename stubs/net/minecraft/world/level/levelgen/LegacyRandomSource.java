// Stand-in for Minecraft's net.minecraft.world.level.levelgen.LegacyRandomSource: only what Fatepath calls.
package net.minecraft.world.level.levelgen;

import java.util.Random;

import net.minecraft.util.RandomSource;

/** The game's 48-bit linear congruential random (java.util.Random's algorithm). */
public class LegacyRandomSource implements RandomSource {
    /**
     * java.util.Random allows calls from several threads, while Minecraft's class throws when it
     * detects concurrent use.
     */
    private final Random random;

    public LegacyRandomSource(long seed) {
        random = new Random(seed);
    }

    @Override public void setSeed(long seed) { random.setSeed(seed); }
    @Override public int nextInt() { return random.nextInt(); }
    @Override public int nextInt(int bound) { return random.nextInt(bound); }
    @Override public long nextLong() { return random.nextLong(); }
    @Override public float nextFloat() { return random.nextFloat(); }
    @Override public double nextDouble() { return random.nextDouble(); }
    @Override public boolean nextBoolean() { return random.nextBoolean(); }
    @Override public double nextGaussian() { return random.nextGaussian(); }
}
