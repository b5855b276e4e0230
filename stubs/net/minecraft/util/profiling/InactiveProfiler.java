// Stand-in for the host's net.minecraft.util.profiling.InactiveProfiler: only what Fatepath calls (the host is not available here).
package net.minecraft.util.profiling;

public final class InactiveProfiler implements ProfilerFiller {
    public static final InactiveProfiler INSTANCE = new InactiveProfiler();
}
