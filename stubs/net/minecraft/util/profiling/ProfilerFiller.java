// Stand-in for the host's net.minecraft.util.profiling.ProfilerFiller: only what Fatepath calls (the host is not available here).
package net.minecraft.util.profiling;

public interface ProfilerFiller {
    default void push(String name) {
    }

    default void pop() {
    }
}
