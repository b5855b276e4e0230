// Stand-in for the host's net.minecraft.server.packs.resources.ResourceManagerReloadListener: only what Fatepath calls (the host is not available here).
package net.minecraft.server.packs.resources;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;

import net.minecraft.util.profiling.ProfilerFiller;

public interface ResourceManagerReloadListener extends PreparableReloadListener {
    @Override
    default CompletableFuture<Void> reload(PreparationBarrier barrier, ResourceManager manager, ProfilerFiller prepareProfiler,
            ProfilerFiller applyProfiler, Executor backgroundExecutor, Executor gameExecutor) {
        return barrier.wait(null).thenRunAsync(() -> onResourceManagerReload(manager), gameExecutor);
    }

    void onResourceManagerReload(ResourceManager manager);
}
