// Stand-in for Minecraft's net.minecraft.util.ByIdMap: only what Fatepath calls.
package net.minecraft.util;

import java.util.function.IntFunction;
import java.util.function.ToIntFunction;

public final class ByIdMap {
    private ByIdMap() {
    }

    /** Ids 0..n-1 map to the values in id order; others follow the strategy. */
    public static <T> IntFunction<T> continuous(ToIntFunction<T> keyExtractor, T[] values, OutOfBoundsStrategy strategy) {
        Object[] byId = new Object[values.length];
        for (T value : values) {
            byId[keyExtractor.applyAsInt(value)] = value;
        }
        @SuppressWarnings("unchecked") T[] sorted = (T[]) byId;
        return id -> switch (strategy) {
            case ZERO -> sorted[id < 0 || id >= sorted.length ? 0 : id];
            case WRAP -> sorted[Math.floorMod(id, sorted.length)];
            case CLAMP -> sorted[Math.max(0, Math.min(id, sorted.length - 1))];
        };
    }

    public enum OutOfBoundsStrategy {
        ZERO, WRAP, CLAMP
    }
}
