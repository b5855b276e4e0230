/*
 * Turns job magic JSON into definitions and holds the loaded set for lookup by job id. The reload
 * listener calls parse per file and then replaceAll with the results; casting code reads through
 * get. Unknown keys at each JSON level are logged and ignored, while invalid values throw so the
 * caller can skip that file.
 */
package cn.jaltatro.fatepath.compat.minecolonies;

import cn.jaltatro.fatepath.Fatepath;
import cn.jaltatro.fatepath.spell.EntitySpellService;
import cn.jaltatro.fatepath.spell.SpellRegistry;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;

public final class JobMagicRegistry {

    private static final Set<String> KNOWN_FIELDS = Set.of("job", "mana", "spells", "hostile_only");
    private static final Set<String> KNOWN_MANA_FIELDS = Set.of("max", "regen_per_second");
    private static final Set<String> KNOWN_SPELL_FIELDS = Set.of("id", "level", "weight");

    /**
     * Replaced by a new immutable map on each reload, so a reader sees either the old set or the
     * new one; empty until the first load.
     */
    private static Map<ResourceLocation, JobMagicDefinition> REGISTRY = Map.of();

    private JobMagicRegistry() {}

    public static void replaceAll(Map<ResourceLocation, JobMagicDefinition> loaded) {
        REGISTRY = Map.copyOf(loaded);
        Fatepath.LOGGER.info("Loaded {} minecolonies job magic configs", REGISTRY.size());
    }

    public static Optional<JobMagicDefinition> get(ResourceLocation jobId) {
        return Optional.ofNullable(REGISTRY.get(jobId));
    }

    public static Collection<JobMagicDefinition> all() {
        return REGISTRY.values();
    }

    public static JobMagicDefinition parse(JsonElement element, ResourceLocation fileId) {
        JsonObject json = element.getAsJsonObject();
        warnUnknown(json, KNOWN_FIELDS, fileId);
        // A missing job key falls back to the file's own id under the minecolonies namespace.
        ResourceLocation jobId = json.has("job")
                ? ResourceLocation.parse(json.get("job").getAsString())
                : inferJobId(fileId);

        // Defaults of 100 max mana and 2.0 regen per second apply to any field left out, or to
        // both when mana is absent or not an object.
        int manaMax = 100;
        double regen = 2.0;
        if (json.has("mana") && json.get("mana").isJsonObject()) {
            JsonObject mana = json.getAsJsonObject("mana");
            warnUnknown(mana, KNOWN_MANA_FIELDS, fileId);
            if (mana.has("max")) {
                manaMax = mana.get("max").getAsInt();
            }
            if (mana.has("regen_per_second")) {
                regen = mana.get("regen_per_second").getAsDouble();
            }
        }
        // Checked after defaults are applied, so only configured values such as max 0 or a
        // negative regen are rejected.
        if (manaMax < 1) {
            throw new IllegalArgumentException("mana.max must be >= 1 (" + fileId + ")");
        }
        if (regen < 0) {
            throw new IllegalArgumentException("mana.regen_per_second must be >= 0 (" + fileId + ")");
        }

        List<JobMagicSpellEntry> spells = parseSpells(json.has("spells") ? json.getAsJsonArray("spells") : null, fileId);
        if (spells.isEmpty()) {
            throw new IllegalArgumentException("spells must not be empty (" + fileId + ")");
        }

        // hostile_only defaults to true; only an explicit false lets the job target non-hostile
        // entities.
        boolean hostileOnly = !json.has("hostile_only") || json.get("hostile_only").getAsBoolean();
        return new JobMagicDefinition(jobId, manaMax, regen, spells, hostileOnly);
    }

    private static List<JobMagicSpellEntry> parseSpells(JsonArray array, ResourceLocation fileId) {
        // A missing or empty array returns an empty list, which parse then rejects.
        if (array == null || array.isEmpty()) {
            return List.of();
        }
        List<JobMagicSpellEntry> result = new ArrayList<>();
        for (JsonElement element : array) {
            JsonObject json = element.getAsJsonObject();
            warnUnknown(json, KNOWN_SPELL_FIELDS, fileId);
            // An entry without id throws and fails the whole file. level and weight default to 1
            // and are range-checked by the entry constructor.
            ResourceLocation spellId = ResourceLocation.parse(json.get("id").getAsString());
            int level = json.has("level") ? json.get("level").getAsInt() : 1;
            int weight = json.has("weight") ? json.get("weight").getAsInt() : 1;
            // Unknown or non-NPC-castable spells are only warned about and still kept;
            // JobMagicService skips them at cast time.
            if (SpellRegistry.get(spellId).isEmpty()) {
                Fatepath.LOGGER.warn("Job magic {} references unknown spell {} — entry kept, cast will fail until spell loads", fileId, spellId);
            } else if (!EntitySpellService.supports(spellId)) {
                Fatepath.LOGGER.warn("Job magic {} spell {} has no EntitySpellCaster — cannot be cast by NPCs", fileId, spellId);
            }
            result.add(new JobMagicSpellEntry(spellId, level, weight));
        }
        return result;
    }

    /** {@code minecolonies_jobs/guard.json} → {@code minecolonies:guard} */
    private static ResourceLocation inferJobId(ResourceLocation fileId) {
        // Keeps the whole path, so a file in a subfolder such as sub/guard becomes
        // minecolonies:sub/guard.
        return ResourceLocation.fromNamespaceAndPath(MineColoniesCompat.MOD_ID, fileId.getPath());
    }

    private static void warnUnknown(JsonObject json, Set<String> known, ResourceLocation fileId) {
        for (String key : json.keySet()) {
            if (!known.contains(key)) {
                Fatepath.LOGGER.warn("Unknown minecolonies_jobs field '{}' in {} — ignored", key, fileId);
            }
        }
    }

    /**
     * Returns an editable, insertion-ordered copy; edits take effect only when passed back through
     * replaceAll.
     */
    public static Map<ResourceLocation, JobMagicDefinition> mutableCopy() {
        return new LinkedHashMap<>(REGISTRY);
    }
}
