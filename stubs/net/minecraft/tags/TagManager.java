// Stand-in for Minecraft's net.minecraft.tags.TagManager: only what Fatepath calls.
package net.minecraft.tags;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimplePreparableReloadListener;
import net.minecraft.util.profiling.ProfilerFiller;

import org.slf4j.LoggerFactory;

/**
 * Loads data/<ns>/tags/block|item/**.json into the built-in block and item registries. Entries are
 * ids or #tag references; "replace": true drops what earlier files of that tag added.
 */
public class TagManager extends SimplePreparableReloadListener<Map<String, Map<ResourceLocation, List<JsonObject>>>> {
    /**
     * Only block and item tags are loaded here; the game loads tags for every registry.
     */
    private static final Map<String, Registry<?>> FOLDERS = Map.of("block", BuiltInRegistries.BLOCK, "item", BuiltInRegistries.ITEM);

    @Override
    protected Map<String, Map<ResourceLocation, List<JsonObject>>> prepare(ResourceManager manager, ProfilerFiller profiler) {
        Map<String, Map<ResourceLocation, List<JsonObject>>> result = new HashMap<>();
        for (String folder : FOLDERS.keySet()) {
            String dir = "tags/" + folder;
            Map<ResourceLocation, List<JsonObject>> files = new HashMap<>();
            manager.listResources(dir, ".json").forEach((file, url) -> {
                String path = file.getPath().substring(dir.length() + 1, file.getPath().length() - 5);
                try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                    files.computeIfAbsent(ResourceLocation.fromNamespaceAndPath(file.getNamespace(), path), k -> new ArrayList<>())
                            .add(JsonParser.parseReader(reader).getAsJsonObject());
                } catch (Exception e) {
                    LoggerFactory.getLogger(TagManager.class).error("Couldn't read tag file {}", file, e);
                }
            });
            result.put(folder, files);
        }
        return result;
    }

    @Override
    protected void apply(Map<String, Map<ResourceLocation, List<JsonObject>>> prepared, ResourceManager manager, ProfilerFiller profiler) {
        prepared.forEach((folder, files) -> bind((MappedRegistry<?>) FOLDERS.get(folder), files));
    }

    private static <T> void bind(MappedRegistry<T> registry, Map<ResourceLocation, List<JsonObject>> files) {
        Map<ResourceLocation, Set<ResourceLocation>> resolved = new HashMap<>();
        for (ResourceLocation tag : files.keySet()) {
            resolve(tag, files, resolved, new LinkedHashSet<>());
        }
        Map<TagKey<T>, Set<ResourceLocation>> tags = new HashMap<>();
        resolved.forEach((tag, ids) -> tags.put(TagKey.create(registry.key(), tag), ids));
        registry.bindTags(tags);
    }

    private static Set<ResourceLocation> resolve(ResourceLocation tag, Map<ResourceLocation, List<JsonObject>> files,
                                                 Map<ResourceLocation, Set<ResourceLocation>> resolved, Set<ResourceLocation> visiting) {
        Set<ResourceLocation> done = resolved.get(tag);
        if (done != null) {
            return done;
        }
        Set<ResourceLocation> ids = new LinkedHashSet<>();
        if (visiting.add(tag)) {
            for (JsonObject file : files.getOrDefault(tag, List.of())) {
                if (file.has("replace") && file.get("replace").getAsBoolean()) {
                    ids.clear();
                }
                for (JsonElement value : file.getAsJsonArray("values")) {
                    // The required flag of an object entry and NeoForge's remove list are ignored,
                    // and ids are bound without checking that they exist; the game drops a tag
                    // whose required entry is missing.
                    String entry = value.isJsonObject() ? value.getAsJsonObject().get("id").getAsString() : value.getAsString();
                    if (entry.startsWith("#")) {
                        ids.addAll(resolve(ResourceLocation.parse(entry.substring(1)), files, resolved, visiting));
                    } else {
                        ids.add(ResourceLocation.parse(entry));
                    }
                }
            }
            resolved.put(tag, ids);
        }
        return ids;
    }
}
