/*
 * Holds the current talent definitions in a static map keyed by id, and turns one talent JSON
 * object into a TalentDefinition. The reload listener calls parse for each file, then passes the
 * collected map to replaceAll, which swaps the map contents and increments a generation counter
 * that callers can compare to notice a reload. Lookups read the shared map directly, while all and
 * visible return new lists rather than the live values view. Optional JSON keys fall back to
 * defaults in parse, and missing required keys such as id or max_level surface as runtime
 * exceptions from Gson for the caller to catch.
 */
package cn.jaltatro.fatepath.talent;

import cn.jaltatro.fatepath.Fatepath;
import cn.jaltatro.fatepath.effect.PassiveEffect;
import cn.jaltatro.fatepath.skill.Prerequisite;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;

import net.minecraft.resources.ResourceLocation;

/**
 * Index of data-driven talent definitions loaded from {@code data/<namespace>/talents/}.
 */
public class TalentRegistry {
    /**
     * Keyed by the id declared inside each JSON, not by the file path, and changed only wholesale
     * through replaceAll.
     */
    private static final Map<ResourceLocation, TalentDefinition> TALENTS = new HashMap<>();
    /**
     * Counts replaceAll calls and starts at 0, so a caller still holding 0 has seen no load yet.
     */
    private static int loadGeneration;

    /**
     * Replaces the registry contents after datapack reload.
     */
    public static void replaceAll(Map<ResourceLocation, TalentDefinition> loaded) {
        // Clearing before putAll drops talents that vanished from the datapack; an empty loaded
        // map leaves the registry empty.
        TALENTS.clear();
        TALENTS.putAll(loaded);
        // Incremented even when nothing loaded, so a caller comparing generations still sees that
        // a reload happened.
        loadGeneration++;

        // An empty load is logged as an error because rollTalents then has no candidates and
        // grantTalent returns NOT_FOUND for every id.
        if (loaded.isEmpty()) {
            Fatepath.LOGGER.error("No talents loaded from data/fatepath/talents — check datapack files");
        } else {
            Fatepath.LOGGER.info("Loaded {} talents from data", TALENTS.size());
        }
    }

    /**
     * Compare values taken before and after a reload to tell whether definitions were replaced.
     */
    public static int loadGeneration() {
        return loadGeneration;
    }

    /**
     * Unknown ids give an empty Optional rather than null, which TalentService.grantTalent maps to
     * NOT_FOUND.
     */
    public static Optional<TalentDefinition> get(ResourceLocation id) {
        return Optional.ofNullable(TALENTS.get(id));
    }

    /**
     * A copy, so a later replaceAll does not change a list already returned; its order follows
     * HashMap iteration and is unspecified.
     */
    public static List<TalentDefinition> all() {
        return List.copyOf(TALENTS.values());
    }

    /**
     * Hidden talents are left out here, and the weighted roll draws only from this list, so hidden
     * talents are reached only through join grants or grants by id.
     */
    public static List<TalentDefinition> visible() {
        return TALENTS.values().stream()
                .filter(definition -> !definition.hidden())
                .toList();
    }

    /**
     * Throws if the element is not an object, if it carries a type key, or if growth_max_level
     * falls outside 1..max_level.
     */
    public static TalentDefinition parse(JsonElement element) {
        JsonObject json = element.getAsJsonObject();
        // A type key is rejected so that a skill file placed in the talents folder fails to load
        // instead of being read as a talent.
        if (json.has("type")) {
            throw new IllegalArgumentException(
                    "Talent JSON must not include type (folder data/<namespace>/talents implies talent; skills go under skills/)"
            );
        }
        ResourceLocation id = ResourceLocation.parse(json.get("id").getAsString());
        int maxLevel = json.get("max_level").getAsInt();
        List<Prerequisite> prerequisites = parsePrerequisites(json.has("prerequisites")
                ? json.getAsJsonArray("prerequisites") : null);
        List<PassiveEffect> effects = parseEffects(json.has("effects")
                ? json.getAsJsonArray("effects") : null);
        List<ResourceLocation> mutuallyExclusive = parseExclusive(json.has("mutually_exclusive")
                ? json.getAsJsonArray("mutually_exclusive") : null);
        List<GrantedSkill> grantSkills = parseGrantSkills(json.has("grant_skills")
                ? json.getAsJsonArray("grant_skills") : null);
        // 0 means no explicit weight; TalentService then uses the grade's default weight instead.
        int weight = json.has("weight") ? json.get("weight").getAsInt() : 0;
        TalentGrade grade = parseGrade(json);
        // Absent hidden or toggleable default to false, while absent auto_detect_debuff_food and
        // show_growth_message below default to true.
        boolean hidden = json.has("hidden") && json.get("hidden").getAsBoolean();
        int grantOnJoinLevel = parseGrantOnJoin(json);
        boolean toggleable = json.has("toggleable") && json.get("toggleable").getAsBoolean();
        int[] growthEatsPerLevel = parseIntArray(json, "growth_eats_per_level");
        int[] growthDamagePerLevel = parseIntArray(json, "growth_damage_per_level");
        // Defaults to max_level: max_level 5 with no growth_max_level gives 5, which passes, while
        // growth_max_level 6 throws. A max_level below 1 always fails the check, since the range
        // 1..max_level is then empty.
        int growthMaxLevel = json.has("growth_max_level")
                ? json.get("growth_max_level").getAsInt()
                : maxLevel;
        if (growthMaxLevel < 1 || growthMaxLevel > maxLevel) {
            throw new IllegalArgumentException(
                    "growth_max_level must be between 1 and max_level (" + id + ")"
            );
        }
        // Defaults to 1 and is not range-checked here.
        int alwaysEdibleFromLevel = json.has("always_edible_from_level")
                ? json.get("always_edible_from_level").getAsInt()
                : 1;
        // A missing key counts as true; only an explicit false turns the flag off.
        boolean autoDetectDebuffFood = !json.has("auto_detect_debuff_food")
                || json.get("auto_detect_debuff_food").getAsBoolean();
        boolean showGrowthMessage = !json.has("show_growth_message")
                || json.get("show_growth_message").getAsBoolean();
        return new TalentDefinition(
                id,
                maxLevel,
                prerequisites,
                effects,
                mutuallyExclusive,
                grantSkills,
                weight,
                grade,
                hidden,
                grantOnJoinLevel,
                toggleable,
                growthEatsPerLevel,
                growthDamagePerLevel,
                growthMaxLevel,
                alwaysEdibleFromLevel,
                autoDetectDebuffFood,
                showGrowthMessage
        );
    }

    /**
     * A missing grade gives COMMON; the text is trimmed and upper-cased with Locale.ROOT, so "
     * common " becomes COMMON, and an unknown name makes valueOf throw IllegalArgumentException.
     */
    private static TalentGrade parseGrade(JsonObject json) {
        if (!json.has("grade")) {
            return TalentGrade.COMMON;
        }
        return TalentGrade.valueOf(json.get("grade").getAsString().trim().toUpperCase(Locale.ROOT));
    }

    /**
     * A missing key yields an empty array, never null; a non-array value or a non-numeric entry
     * throws from Gson.
     */
    private static int[] parseIntArray(JsonObject json, String key) {
        if (!json.has(key)) {
            return new int[0];
        }
        JsonArray array = json.getAsJsonArray(key);
        int[] values = new int[array.size()];
        for (int i = 0; i < array.size(); i++) {
            values[i] = array.get(i).getAsInt();
        }
        return values;
    }

    /**
     * Accepts a bare number or an object with a level field, so 2 and {"level": 2} both give 2; an
     * absent key gives 0, meaning the talent is not granted on join.
     */
    private static int parseGrantOnJoin(JsonObject json) {
        if (!json.has("grant_on_join")) {
            return 0;
        }

        JsonElement element = json.get("grant_on_join");
        if (element.isJsonObject()) {
            return element.getAsJsonObject().get("level").getAsInt();
        }
        return element.getAsInt();
    }

    /**
     * Null stands for an absent key and gives an immutable empty list; each entry must have both
     * id and level.
     */
    private static List<Prerequisite> parsePrerequisites(JsonArray array) {
        if (array == null) {
            return List.of();
        }
        List<Prerequisite> prerequisites = new ArrayList<>();
        for (JsonElement element : array) {
            JsonObject prerequisite = element.getAsJsonObject();
            prerequisites.add(new Prerequisite(
                    ResourceLocation.parse(prerequisite.get("id").getAsString()),
                    prerequisite.get("level").getAsInt()
            ));
        }
        return prerequisites;
    }

    /**
     * Each value may be one number or an array and is collected as doubles; scope and range are
     * flattened into key=value strings, so range [3, 5] becomes "range=3,5" and range 4 becomes
     * "range=4".
     */
    private static List<PassiveEffect> parseEffects(JsonArray array) {
        if (array == null) {
            return List.of();
        }
        List<PassiveEffect> effects = new ArrayList<>();
        for (JsonElement element : array) {
            JsonObject effect = element.getAsJsonObject();
            ResourceLocation type = ResourceLocation.parse(effect.get("type").getAsString());
            List<Double> values = new ArrayList<>();

            // Without a value key the list stays empty, which the per-talent checks in the reload
            // listener reject for the effects they require.
            if (effect.has("value")) {
                if (effect.get("value").isJsonArray()) {
                    effect.getAsJsonArray("value").forEach(v -> values.add(v.getAsDouble()));
                } else {
                    values.add(effect.get("value").getAsDouble());
                }
            }

            List<String> params = new ArrayList<>();
            if (effect.has("scope")) {
                params.add("scope=" + effect.get("scope").getAsString());
            }
            if (effect.has("range")) {
                if (effect.get("range").isJsonArray()) {
                    JsonArray range = effect.getAsJsonArray("range");
                    List<String> rangeValues = new ArrayList<>();
                    range.forEach(r -> rangeValues.add(String.valueOf(r.getAsInt())));
                    params.add("range=" + String.join(",", rangeValues));
                } else {
                    params.add("range=" + effect.get("range").getAsInt());
                }
            }

            effects.add(new PassiveEffect(type, values, params));
        }
        return effects;
    }

    /**
     * Talents that cannot be held together with this one; TalentService checks the lists on both
     * sides, so listing a pair on one talent is enough for rolling.
     */
    private static List<ResourceLocation> parseExclusive(JsonArray array) {
        if (array == null) {
            return List.of();
        }
        List<ResourceLocation> exclusive = new ArrayList<>();
        for (JsonElement element : array) {
            exclusive.add(ResourceLocation.parse(element.getAsString()));
        }
        return exclusive;
    }

    /**
     * Entries are either a bare skill id meaning level 1, or an object with id and an optional
     * level that defaults to 1. Unlike the other list parsers, the result is an immutable copy.
     */
    private static List<GrantedSkill> parseGrantSkills(JsonArray array) {
        if (array == null || array.isEmpty()) {
            return List.of();
        }
        List<GrantedSkill> grants = new ArrayList<>();
        for (JsonElement element : array) {
            // Any primitive, including a number, is read as a string and parsed as a skill id.
            if (element.isJsonPrimitive()) {
                grants.add(new GrantedSkill(ResourceLocation.parse(element.getAsString()), 1));
                continue;
            }
            JsonObject grant = element.getAsJsonObject();
            ResourceLocation skillId = ResourceLocation.parse(grant.get("id").getAsString());
            int grantLevel = grant.has("level") ? grant.get("level").getAsInt() : 1;
            grants.add(new GrantedSkill(skillId, grantLevel));
        }
        return List.copyOf(grants);
    }
}
