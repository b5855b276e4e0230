/*
 * Keeps the live skill definitions in a static map and turns skill JSON into SkillDefinition
 * records. parse reads the top-level keys, hands nested arrays and objects to private helpers and,
 * where a known-field set is checked, logs a warning for any key outside it instead of failing.
 * Missing or malformed required keys such as id, category and max_level throw a RuntimeException
 * back to the caller. replaceAll swaps the whole map at once and bumps a generation counter, and
 * the query methods read whatever that map holds at call time.
 */
package cn.jaltatro.fatepath.skill;

import cn.jaltatro.fatepath.Fatepath;
import cn.jaltatro.fatepath.effect.PassiveEffect;
import cn.jaltatro.fatepath.spell.summon.SummonMasteryRegistry;
import cn.jaltatro.fatepath.spell.summon.SummonMasteryUnlock;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import javax.annotation.Nullable;

import net.minecraft.resources.ResourceLocation;

/**
 * In-memory registry of skill definitions loaded from datapacks.
 */
public final class SkillRegistry {
    /**
     * Top-level keys parse understands; any other key only produces a warning, so a new JSON field
     * has to be added here as well as read in parse or every file using it will log a warning.
     */
    private static final Set<String> KNOWN_FIELDS = Set.of(
            "id", "category", "max_level", "cost_per_level",
            "prerequisites", "effects", "on_death", "mutually_exclusive",
            "hidden", "grant_on_join", "toggleable", "summon_mastery",
            "evoker_fangs");

    /**
     * Keys read for each effects entry in parseEffects; scope and range end up as "key=value"
     * parameter strings rather than typed fields.
     */
    private static final Set<String> KNOWN_EFFECT_FIELDS = Set.of("type", "value", "scope", "range");

    private static final Set<String> KNOWN_PREREQ_FIELDS = Set.of("id", "level");

    private static final Set<String> KNOWN_DEATH_FIELDS = Set.of("lose_levels", "min_level", "lose_all");

    /**
     * Only used for the unknown-key warning; the values themselves are read by
     * EvokerFangsSkillConfig.parse.
     */
    private static final Set<String> KNOWN_EVOKER_FIELDS = Set.of(
            "base_fang_count",
            "base_row_count",
            "fang_spacing",
            "start_distance");

    /**
     * Checked per summon_mastery node in warnMasteryFields, while SummonMasteryRegistry.parse does
     * the actual reading of those nodes.
     */
    private static final Set<String> KNOWN_MASTERY_FIELDS = Set.of("level", "entries", "skull_permanent", "permanent_limit");

    private static final Set<String> KNOWN_MASTERY_ENTRY_FIELDS = Set.of("entity", "offset");

    /**
     * Keyed by skill id; replaceAll replaces the contents as a whole and never merges with the
     * previous load.
     */
    private static final Map<ResourceLocation, SkillDefinition> SKILLS = new HashMap<>();
    /**
     * Starts at 0 and goes up by one per replaceAll, so a caller can store a value and later
     * compare it with loadGeneration() to see whether definitions were reloaded.
     */
    private static int loadGeneration;

    private SkillRegistry() {
    }

    /**
     * Replaces all loaded skills (called during resource reload).
     */
    public static void replaceAll(Map<ResourceLocation, SkillDefinition> loaded) {
        // Clearing before putAll makes skills deleted from the datapacks disappear instead of
        // lingering from the last load.
        SKILLS.clear();
        SKILLS.putAll(loaded);
        // Incremented even when the new map is empty, so an empty reload still counts as a change.
        loadGeneration++;
        if (loaded.isEmpty()) {
            Fatepath.LOGGER.error("No skills loaded from data/fatepath/skills — check datapack files");
        } else {
            Fatepath.LOGGER.info("Loaded {} skills from data", SKILLS.size());
        }
    }

    public static int loadGeneration() {
        return loadGeneration;
    }

    public static Optional<SkillDefinition> get(ResourceLocation id) {
        // An id with no loaded definition gives an empty Optional rather than null.
        return Optional.ofNullable(SKILLS.get(id));
    }

    public static List<SkillDefinition> all() {
        // Returns a copy, so a later replaceAll does not change a list already handed out; order
        // follows HashMap iteration and is not stable between loads.
        return List.copyOf(SKILLS.values());
    }

    public static List<SkillDefinition> byCategory(TxpCategory category) {
        // Includes hidden skills; visibleByCategory filters those out for the normal tree.
        return SKILLS.values().stream()
                .filter(def -> def.category() == category)
                .toList();
    }

    public static List<SkillDefinition> visibleByCategory(TxpCategory category) {
        return byCategory(category).stream()
                .filter(def -> !def.hidden())
                .toList();
    }

    public static List<SkillDefinition> visible() {
        return SKILLS.values().stream()
                .filter(def -> !def.hidden())
                .toList();
    }

    /**
     * Parses a skill JSON element into a definition.
     */
    public static SkillDefinition parse(JsonElement element) {
        // Throws if the element is not an object; a missing id makes object.get return null and
        // getAsString throw, and an invalid id string throws from ResourceLocation.parse.
        JsonObject object = element.getAsJsonObject();
        ResourceLocation id = ResourceLocation.parse(object.get("id").getAsString());
        // Runs before any required-key check, so unknown keys are reported even for files that
        // fail further down.
        warnUnknownFields(object, id);

        // Checked explicitly so the message names the skill; a present but unknown category name
        // still throws from TxpCategory.fromName.
        if (!object.has("category")) {
            throw new IllegalArgumentException("Skill requires category (" + id + ")");
        }

        TxpCategory category = TxpCategory.fromName(object.get("category").getAsString());
        // max_level has no default: when absent, get returns null and getAsInt throws.
        int maxLevel = object.get("max_level").getAsInt();
        // Without cost_per_level the array is empty, so getUpgradeCost returns Integer.MAX_VALUE
        // for every level.
        int[] cost = parseCosts(object.has("cost_per_level") ? object.getAsJsonArray("cost_per_level") : null);
        List<Prerequisite> prerequisites = parsePrerequisites(
                object.has("prerequisites") ? object.getAsJsonArray("prerequisites") : null, id);
        List<PassiveEffect> effects = parseEffects(object.has("effects") ? object.getAsJsonArray("effects") : null, id);
        // null means no death rule, and applyDeathPenalties skips skills whose onDeath is null.
        DeathPenalty onDeath = object.has("on_death")
                ? parseDeathPenalty(object.getAsJsonObject("on_death"), id)
                : null;
        List<ResourceLocation> exclusive = parseExclusive(
                object.has("mutually_exclusive") ? object.getAsJsonArray("mutually_exclusive") : null);
        // Optional booleans are false when the key is absent.
        boolean hidden = object.has("hidden") && object.get("hidden").getAsBoolean();
        int grantOnJoinLevel = parseGrantOnJoin(object);
        boolean toggleable = object.has("toggleable") && object.get("toggleable").getAsBoolean();
        List<SummonMasteryUnlock> summonMastery = List.of();
        if (object.has("summon_mastery")) {
            // Warnings are computed on the raw array before SummonMasteryRegistry parses the same
            // array.
            warnMasteryFields(object.getAsJsonArray("summon_mastery"), id);
            summonMastery = SummonMasteryRegistry.parse(object.getAsJsonArray("summon_mastery"));
        }
        EvokerFangsSkillConfig evokerFangs = null;
        // A present evoker_fangs that is not a JSON object is ignored without a warning and leaves
        // evokerFangs null.
        if (object.has("evoker_fangs") && object.get("evoker_fangs").isJsonObject()) {
            JsonObject evokerFangsJson = object.getAsJsonObject("evoker_fangs");
            warnUnknownFields(evokerFangsJson, KNOWN_EVOKER_FIELDS, id, "evoker_fangs");
            evokerFangs = EvokerFangsSkillConfig.parse(evokerFangsJson);
        }

        return new SkillDefinition(id, category, maxLevel, cost, prerequisites, effects, onDeath, exclusive, hidden,
                grantOnJoinLevel, toggleable, summonMastery, evokerFangs);
    }

    private static void warnUnknownFields(JsonObject object, ResourceLocation id) {
        warnUnknownFields(object, KNOWN_FIELDS, id, null);
    }

    /**
     * scope names the nested location and is appended to the id, so a bad key in the third effect
     * logs as "<id>.effects[2]".
     */
    private static void warnUnknownFields(JsonObject object, Set<String> knownFields, ResourceLocation id, @Nullable String scope) {
        for (String field : object.keySet()) {
            if (!knownFields.contains(field)) {
                String source = scope == null ? id.toString() : id + "." + scope;
                Fatepath.LOGGER.warn("Unknown skill field '{}' in {} — ignored by SkillDefinition schema",
                        field, source);
            }
        }
    }

    /**
     * Each node must be a JSON object or getAsJsonObject throws; a node with no entries array is
     * checked only at its own level.
     */
    private static void warnMasteryFields(JsonArray unlocks, ResourceLocation id) {
        for (int i = 0; i < unlocks.size(); i++) {
            JsonObject node = unlocks.get(i).getAsJsonObject();
            warnUnknownFields(node, KNOWN_MASTERY_FIELDS, id, "summon_mastery[" + i + "]");
            if (!node.has("entries") || !node.get("entries").isJsonArray()) {
                continue;
            }
            JsonArray entries = node.getAsJsonArray("entries");
            for (int j = 0; j < entries.size(); j++) {
                JsonObject entry = entries.get(j).getAsJsonObject();
                warnUnknownFields(entry, KNOWN_MASTERY_ENTRY_FIELDS, id,
                        "summon_mastery[" + i + "].entries[" + j + "]");
            }
        }
    }

    /**
     * Accepts a bare number ("grant_on_join": 2) or an object ({"level": 2}); both give 2, and an
     * absent key gives 0, which grantJoinSkills treats as no grant.
     */
    private static int parseGrantOnJoin(JsonObject object) {
        if (!object.has("grant_on_join")) {
            return 0;
        }
        JsonElement element = object.get("grant_on_join");
        if (element.isJsonObject()) {
            return element.getAsJsonObject().get("level").getAsInt();
        }
        return element.getAsInt();
    }

    private static int[] parseCosts(JsonArray array) {
        if (array == null) {
            return new int[0];
        }
        // Index i holds the cost of reaching level i + 1, matching getUpgradeCost's targetLevel -
        // 1 lookup; e.g. [10, 25] costs 10 for level 1 and 25 for level 2.
        int[] costs = new int[array.size()];
        for (int i = 0; i < array.size(); i++) {
            costs[i] = array.get(i).getAsInt();
        }
        return costs;
    }

    private static List<Prerequisite> parsePrerequisites(@Nullable JsonArray array, ResourceLocation id) {
        if (array == null) {
            return List.of();
        }
        List<Prerequisite> prerequisites = new ArrayList<>();
        for (int i = 0; i < array.size(); i++) {
            JsonObject entry = array.get(i).getAsJsonObject();
            warnUnknownFields(entry, KNOWN_PREREQ_FIELDS, id, "prerequisites[" + i + "]");
            // Both id and level are required in each prerequisite; either missing throws.
            prerequisites.add(new Prerequisite(
                    ResourceLocation.parse(entry.get("id").getAsString()),
                    entry.get("level").getAsInt()));
        }
        return prerequisites;
    }

    private static List<PassiveEffect> parseEffects(@Nullable JsonArray array, ResourceLocation id) {
        if (array == null) {
            return List.of();
        }
        List<PassiveEffect> effects = new ArrayList<>();
        for (int i = 0; i < array.size(); i++) {
            JsonObject entry = array.get(i).getAsJsonObject();
            warnUnknownFields(entry, KNOWN_EFFECT_FIELDS, id, "effects[" + i + "]");
            ResourceLocation type = ResourceLocation.parse(entry.get("type").getAsString());
            List<Double> values = new ArrayList<>();
            // value may be a number or an array of numbers: 0.5 gives [0.5], [0.1, 0.2] gives both
            // in order, and no value gives an empty list.
            if (entry.has("value")) {
                if (entry.get("value").isJsonArray()) {
                    entry.getAsJsonArray("value").forEach(elem -> values.add(elem.getAsDouble()));
                } else {
                    values.add(entry.get("value").getAsDouble());
                }
            }
            List<String> params = new ArrayList<>();
            if (entry.has("scope")) {
                params.add("scope=" + entry.get("scope").getAsString());
            }
            // An array range such as [2, 5] becomes "range=2,5" and a single 3 becomes "range=3".
            if (entry.has("range")) {
                if (entry.get("range").isJsonArray()) {
                    JsonArray rangeArray = entry.getAsJsonArray("range");
                    List<String> rangeParts = new ArrayList<>();
                    rangeArray.forEach(elem -> rangeParts.add(String.valueOf(elem.getAsInt())));
                    params.add("range=" + String.join(",", rangeParts));
                } else {
                    params.add("range=" + entry.get("range").getAsInt());
                }
            }
            effects.add(new PassiveEffect(type, values, params));
        }
        return effects;
    }

    private static DeathPenalty parseDeathPenalty(JsonObject object, ResourceLocation id) {
        warnUnknownFields(object, KNOWN_DEATH_FIELDS, id, "on_death");
        // All three death fields are optional with defaults 0, 0 and false, which together leave
        // every level unchanged.
        int loseLevels = object.has("lose_levels") ? object.get("lose_levels").getAsInt() : 0;
        int minLevel = object.has("min_level") ? object.get("min_level").getAsInt() : 0;
        boolean loseAll = object.has("lose_all") && object.get("lose_all").getAsBoolean();
        return new DeathPenalty(loseLevels, minLevel, loseAll);
    }

    private static List<ResourceLocation> parseExclusive(@Nullable JsonArray array) {
        if (array == null) {
            return List.of();
        }
        List<ResourceLocation> ids = new ArrayList<>();
        // Each element must be a string id; the listed ids are not checked against the loaded
        // skills.
        for (JsonElement element : array) {
            ids.add(ResourceLocation.parse(element.getAsString()));
        }
        return ids;
    }
}
