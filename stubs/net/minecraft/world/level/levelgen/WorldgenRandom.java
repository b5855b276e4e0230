// Stand-in for Minecraft's net.minecraft.world.level.levelgen.WorldgenRandom: only what Fatepath calls.
package net.minecraft.world.level.levelgen;

import net.minecraft.util.RandomSource;

public class WorldgenRandom implements RandomSource {
    private final RandomSource source;

    public WorldgenRandom(RandomSource source) {
        this.source = source;
    }

    /** Seeds from the world seed, a chunk and a salt, so each (seed, chunk, salt) gives its own fixed sequence. */
    public void setLargeFeatureWithSalt(long levelSeed, int x, int z, int salt) {
        setSeed(levelSeed ^ x * 0x9E3779B97F4A7C15L ^ z * 0xC2B2AE3D27D4EB4FL ^ salt * 0x165667B19E3779F9L);
    }

    @Override public void setSeed(long seed) { source.setSeed(seed); }
    @Override public int nextInt() { return source.nextInt(); }
    @Override public int nextInt(int bound) { return source.nextInt(bound); }
    @Override public long nextLong() { return source.nextLong(); }
    @Override public float nextFloat() { return source.nextFloat(); }
    @Override public double nextDouble() { return source.nextDouble(); }
    @Override public boolean nextBoolean() { return source.nextBoolean(); }
    @Override public double nextGaussian() { return source.nextGaussian(); }
}
