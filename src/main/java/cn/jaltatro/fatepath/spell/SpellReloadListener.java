/*
 * Datapack reload hook that loads the JSON files under each namespace's "spells" folder. Each file
 * is parsed by SpellRegistry.parse, checked by the caster registered for its type, and collected
 * by spell id. The finished map then replaces the registry wholesale. A file that throws is logged
 * and skipped, so the other files still load.
 */
package cn.jaltatro.fatepath.spell;

import cn.jaltatro.fatepath.Fatepath;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimpleJsonResourceReloadListener;
import net.minecraft.util.profiling.ProfilerFiller;

/**
 * 加载 {@code data/<namespace>/spells/*.json} 中的法术。
 */
public class SpellReloadListener extends SimpleJsonResourceReloadListener {
    private static final Gson GSON = new Gson();

    public SpellReloadListener() {
        super(GSON, "spells");
    }

    @Override
    protected void apply(Map<ResourceLocation, JsonElement> object, ResourceManager resourceManager, ProfilerFiller profiler) {
        // The map is keyed by the "id" inside the JSON, not by the file path. Two files that
        // declare the same id therefore collide here.
        Map<ResourceLocation, SpellDefinition> loaded = new HashMap<>();
        object.forEach((fileId, json) -> {
            // RuntimeException covers parse failures: missing required keys, bad colour hex, and
            // an unknown type or caster rejection from validate.
            try {
                SpellDefinition definition = SpellRegistry.parse(json);
                validate(definition, fileId);
                // On a duplicate id, the definition put last replaces the earlier one. The warning
                // names the file that replaced it.
                if (loaded.put(definition.id(), definition) != null) {
                    Fatepath.LOGGER.warn("Duplicate spell id {} from file {}", definition.id(), fileId);
                }
            } catch (RuntimeException exception) {
                Fatepath.LOGGER.error("Failed to load spell {}", fileId, exception);
            }
        });
        // This runs even when every file failed, which empties the registry.
        SpellRegistry.replaceAll(loaded);
    }

    private static void validate(SpellDefinition definition, ResourceLocation fileId) {
        // A spell's type must already be registered in SpellTypeRegistry. Otherwise this throws
        // and the file is skipped.
        var registration = SpellTypeRegistry.get(definition.type())
                .orElseThrow(() -> new IllegalArgumentException(
                        "Unknown spell type " + definition.type() + " (" + fileId + "). Register via RegisterSpellTypesEvent or check spell JSON."));
        // Type-specific rules are left to the caster. A caster rejects a definition by throwing.
        registration.caster().validate(definition, fileId);
    }
}
