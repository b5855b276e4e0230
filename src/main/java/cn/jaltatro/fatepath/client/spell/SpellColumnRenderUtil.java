package cn.jaltatro.fatepath.client.spell;

/** Shared hash helpers for spell column renderers. */
public final class SpellColumnRenderUtil {
    /** Columns fade out when the spell intensity drops below this. */
    static final float INTENSITY_THRESHOLD = 0.08f;

    private SpellColumnRenderUtil() {
    }

    /**
     * Gives a deterministic value in [0, 1] for each (x, z, salt). The int arithmetic wraps on
     * overflow, and the xorshift steps mix the bits.
     */
    static double hash01(int x, int z, int salt) {
        int h = x * x * 3121 + x * 45238971 + z * z * 418711 + z * 13761 + salt;
        h ^= h << 13;
        h ^= h >>> 17;
        h ^= h << 5;
        // The low 24 bits divided by 0xFFFFFF give an inclusive range of 0 to 1.
        return (h & 0x00FFFFFF) / (double) 0x00FFFFFF;
    }

    static float hashFloat(int x, int z, int salt) {
        return (float) hash01(x, z, salt);
    }

    static int columnSeed(int x, int z, int xMul, int zMul, int xAdd, int zAdd) {
        // The mask keeps the seed in 0..255, including for negative coordinates.
        return (x * x * xMul + x * xAdd + z * z * zMul + z * zAdd) & 255;
    }
}
