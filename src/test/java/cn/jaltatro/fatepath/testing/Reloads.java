package cn.jaltatro.fatepath.testing;

import net.minecraft.server.packs.resources.PreparableReloadListener;
import net.minecraft.util.profiling.InactiveProfiler;

import standin.ClasspathResourceManager;

/** Runs a reload listener at once over the data under one classpath root, as a data-pack load does. */
public final class Reloads {
    private Reloads() {
    }

    public static void run(PreparableReloadListener listener, String root) {
        listener.reload(new PreparableReloadListener.PreparationBarrier() {
            @Override
            public <T> java.util.concurrent.CompletableFuture<T> wait(T value) {
                return java.util.concurrent.CompletableFuture.completedFuture(value);
            }
        }, new ClasspathResourceManager(root), InactiveProfiler.INSTANCE, InactiveProfiler.INSTANCE, Runnable::run, Runnable::run).join();
    }
}
