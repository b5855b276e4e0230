// Stand-in for Minecraft's net.minecraft.util.RandomSource: only what Fatepath calls.
package net.minecraft.util;

import java.util.Random;

public interface RandomSource {
    static RandomSource create() {
        return new Simple(new Random());
    }

    static RandomSource create(long seed) {
        return new Simple(new Random(seed));
    }

    void setSeed(long seed);

    int nextInt();

    int nextInt(int bound);

    long nextLong();

    float nextFloat();

    double nextDouble();

    boolean nextBoolean();

    double nextGaussian();

    default int nextInt(int min, int max) {
        return min + nextInt(max - min);
    }

    /**
     * Passes each call to java.util.Random, whereas Minecraft's create methods return its own
     * LegacyRandomSource.
     */
    record Simple(Random random) implements RandomSource {
        public void setSeed(long seed) { random.setSeed(seed); }
        public int nextInt() { return random.nextInt(); }
        public int nextInt(int bound) { return random.nextInt(bound); }
        public long nextLong() { return random.nextLong(); }
        public float nextFloat() { return random.nextFloat(); }
        public double nextDouble() { return random.nextDouble(); }
        public boolean nextBoolean() { return random.nextBoolean(); }
        public double nextGaussian() { return random.nextGaussian(); }
    }
}
