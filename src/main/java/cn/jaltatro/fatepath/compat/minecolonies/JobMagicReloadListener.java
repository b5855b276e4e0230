/*
 * On each data reload, loads every JSON file under the minecolonies_jobs data folder and swaps the
 * parsed result into JobMagicRegistry.
 */
package cn.jaltatro.fatepath.compat.minecolonies;

import cn.jaltatro.fatepath.Fatepath;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimpleJsonResourceReloadListener;
import net.minecraft.util.profiling.ProfilerFiller;

public class JobMagicReloadListener extends SimpleJsonResourceReloadListener {

    private static final Gson GSON = new Gson();

    public JobMagicReloadListener() {
        super(GSON, "minecolonies_jobs");
    }

    @Override
    protected void apply(Map<ResourceLocation, JsonElement> object, ResourceManager resourceManager, ProfilerFiller profiler) {
        Map<ResourceLocation, JobMagicDefinition> loaded = new HashMap<>();
        // A file that fails to parse is logged and skipped, so one bad file does not block the
        // others.
        object.forEach((fileId, json) -> {
            try {
                JobMagicDefinition definition = JobMagicRegistry.parse(json, fileId);
                // When two files name the same job, the one visited later in the map's iteration
                // order replaces the earlier one, with a warning.
                if (loaded.put(definition.jobId(), definition) != null) {
                    Fatepath.LOGGER.warn("Duplicate minecolonies job magic {} from file {}", definition.jobId(), fileId);
                }
            } catch (RuntimeException exception) {
                Fatepath.LOGGER.error("Failed to load minecolonies job magic {}", fileId, exception);
            }
        });
        // Runs even when every file failed, leaving the registry empty.
        JobMagicRegistry.replaceAll(loaded);
    }
}
