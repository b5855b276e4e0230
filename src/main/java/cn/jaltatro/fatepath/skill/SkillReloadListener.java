/*
 * Runs on datapack reload: the base class collects every JSON under each namespace's skills
 * directory, apply parses each through SkillRegistry.parse, checks it with validate and gathers
 * the results by skill id, then hands the whole map to SkillRegistry.replaceAll. A file that
 * throws is logged and skipped, so the rest still load.
 */
package cn.jaltatro.fatepath.skill;

import cn.jaltatro.fatepath.Fatepath;
import cn.jaltatro.fatepath.effect.PassiveEffect;
import cn.jaltatro.fatepath.effect.PassiveEffectTypeRegistry;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimpleJsonResourceReloadListener;
import net.minecraft.util.profiling.ProfilerFiller;

/**
 * Loads and validates skill definitions from {@code data/<namespace>/skills/}.
 */
public class SkillReloadListener extends SimpleJsonResourceReloadListener {
    private static final Gson GSON = new Gson();

    public SkillReloadListener() {
        // "skills" is the directory under data/<namespace>/ that the base class scans.
        super(GSON, "skills");
    }

    @Override
    protected void apply(Map<ResourceLocation, JsonElement> object, ResourceManager resourceManager, ProfilerFiller profiler) {
        Map<ResourceLocation, SkillDefinition> parsed = new HashMap<>();
        object.forEach((fileId, json) -> {
            // One try per file keeps a single bad file from aborting the whole reload; any
            // RuntimeException from parse or validate drops only that file.
            try {
                SkillDefinition definition = SkillRegistry.parse(json);
                validate(definition, fileId);
                // The map key is the id inside the JSON, not the file name, so two files can
                // declare one id; the one put later wins and a warning is logged.
                if (parsed.put(definition.id(), definition) != null) {
                    Fatepath.LOGGER.warn("Duplicate skill id {} from file {}", definition.id(), fileId);
                }
            } catch (RuntimeException exception) {
                Fatepath.LOGGER.error("Failed to load skill {}", fileId, exception);
            }
        });
        SkillRegistry.replaceAll(parsed);
    }

    private static void validate(SkillDefinition definition, ResourceLocation fileId) {
        if (definition.category() == null) {
            throw new IllegalArgumentException("Skill requires category (" + fileId + ")");
        }
        // Single-level skills may omit costs, but e.g. max_level 3 with cost_per_level [5, 10]
        // fails because level 3 would have no cost.
        if (definition.maxLevel() > 1 && definition.costPerLevel().length < definition.maxLevel()) {
            throw new IllegalArgumentException("cost_per_level must cover each upgrade level (" + fileId + ")");
        }
        // 0 means no grant, so the valid range is 0 through maxLevel inclusive.
        if (definition.grantOnJoinLevel() < 0 || definition.grantOnJoinLevel() > definition.maxLevel()) {
            throw new IllegalArgumentException("grant_on_join level must be between 0 and max_level (" + fileId + ")");
        }
        for (PassiveEffect effect : definition.effects()) {
            // Effect types must already be registered when this runs, otherwise the whole skill
            // file is rejected.
            if (!PassiveEffectTypeRegistry.isRegistered(effect.type())) {
                throw new IllegalArgumentException("Unknown passive effect type "
                        + effect.type() + " in skill " + fileId
                        + ". Register via RegisterPassiveEffectsEvent or datapack passive_effect_types JSON.");
            }
        }
    }
}
