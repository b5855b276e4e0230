/*
 * Keeps the spell definitions read from datapack JSON and answers lookups on them. parse turns one
 * JSON object into a SpellDefinition, filling defaults for optional keys and only logging keys it
 * does not know. The reload listener collects the parsed definitions and hands the whole map to
 * replaceAll. Two static insertion-ordered maps, SPELLS and SPELL_TYPES, are updated together by
 * replaceAll and register, so typeOf always agrees with get(id).type(). All the query methods read
 * SPELLS.
 */
package cn.jaltatro.fatepath.spell;

import cn.jaltatro.fatepath.Fatepath;
import cn.jaltatro.fatepath.spell.summon.SummonProfile;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;

/**
 * 从数据包加载的法术注册表。
 */
public final class SpellRegistry {
    /**
     * Top-level keys that parse reads. Any other key only produces a warning, so a misspelt key
     * silently falls back to that field's default.
     */
    private static final Set<String> KNOWN_FIELDS = Set.of(
            "id",
            "type",
            "radius",
            "angular_speed",
            "duration_ticks",
            "cast_ticks",
            "mana_cost",
            "required_skill",
            "color",
            "icon",
            "levels",
            "hidden",
            "tier",
            "summon",
            "cast_charge_visual"
    );

    /**
     * Keys read in each "levels" entry. Three of them, "damage", "cooldown_ticks" and "mana_cost",
     * are read without a has check. If one is missing, Gson returns null and the call on it
     * throws, so the whole spell file is rejected.
     */
    private static final Set<String> KNOWN_LEVEL_FIELDS = Set.of(
            "damage",
            "scale",
            "sets_fire",
            "pierce",
            "cooldown_ticks",
            "speed",
            "mana_cost",
            "explosion_radius",
            "target_range",
            "splash_radius",
            "splash_ratio",
            "undead_multiplier",
            "debuff_duration_ticks",
            "duration_ticks",
            "cast_ticks"
    );

    /**
     * Iteration follows insertion order. That order decides what all() and visible() list, and
     * which spell byRequiredSkill finds first.
     */
    private static final Map<ResourceLocation, SpellDefinition> SPELLS = new LinkedHashMap<>();
    /**
     * Holds each spell id's type id and mirrors SPELLS entry for entry. Any code that writes one
     * map must also write the other.
     */
    private static final Map<ResourceLocation, ResourceLocation> SPELL_TYPES = new LinkedHashMap<>();

    private SpellRegistry() {
    }

    /**
     * Both maps are cleared before refilling, so spells whose files were removed from the
     * datapacks disappear. Entries added through register are dropped too. An empty map is still
     * applied, which leaves the registry empty and logs an error.
     */
    public static void replaceAll(Map<ResourceLocation, SpellDefinition> loaded) {
        SPELLS.clear();
        SPELLS.putAll(loaded);
        SPELL_TYPES.clear();
        loaded.forEach((id, spell) -> SPELL_TYPES.put(id, spell.type()));
        if (loaded.isEmpty()) {
            Fatepath.LOGGER.error("No spells loaded from data/fatepath/spells — check datapack files");
        } else {
            Fatepath.LOGGER.info("Loaded {} spells from data", SPELLS.size());
        }
    }

    /**
     * Adds or overwrites a single spell without clearing anything. The next replaceAll discards
     * it.
     */
    public static void register(SpellDefinition definition) {
        SPELLS.put(definition.id(), definition);
        SPELL_TYPES.put(definition.id(), definition.type());
    }

    public static Optional<SpellDefinition> get(ResourceLocation id) {
        return Optional.ofNullable(SPELLS.get(id));
    }

    public static Optional<ResourceLocation> typeOf(ResourceLocation spellId) {
        return Optional.ofNullable(SPELL_TYPES.get(spellId));
    }

    /**
     * Returns the map's live values view rather than a snapshot, so a later replaceAll changes
     * what a caller holding it sees.
     */
    public static Collection<SpellDefinition> all() {
        return SPELLS.values();
    }

    /**
     * 列出未标记为 {@link SpellDefinition#hidden hidden} 的法术。
     */
    public static Collection<SpellDefinition> visible() {
        // toList makes an unmodifiable snapshot, unlike all().
        return SPELLS.values().stream().filter(spell -> !spell.hidden()).toList();
    }

    /**
     * Returns the first spell, in insertion order, whose required skill equals skillId. Spells
     * with no required skill never match, because skillId.equals(null) is false.
     */
    public static Optional<SpellDefinition> byRequiredSkill(ResourceLocation skillId) {
        return SPELLS.values().stream()
                .filter(spell -> skillId.equals(spell.requiredSkill()))
                .findFirst();
    }

    /**
     * The type filter is applied after the first skill match is chosen. If two spells share a
     * skill and the first has another type, the result is empty even when the second would match.
     */
    public static Optional<SpellDefinition> byRequiredSkill(ResourceLocation skillId, SpellTypes type) {
        return byRequiredSkill(skillId)
                .filter(spell -> spell.type().equals(type.id()));
    }

    /**
     * Returns empty for an unknown spell id. How a level number maps to stats is left to
     * SpellDefinition.levelStats.
     */
    public static Optional<SpellLevelStats> levelStats(ResourceLocation spellId, int spellLevel) {
        return get(spellId).map(d -> d.levelStats(spellLevel));
    }

    /**
     * 从 JSON 解析法术定义。由 {@link SpellReloadListener} 调用。
     */
    public static SpellDefinition parse(JsonElement element) {
        // "id" and "type" are required. A missing key or non-object input throws here, and the
        // listener catches it and skips the file.
        JsonObject json = element.getAsJsonObject();
        ResourceLocation id = ResourceLocation.parse(json.get("id").getAsString());
        // The unknown-key check runs as soon as the id is known, so the warning can name the
        // spell.
        warnUnknownFields(json, KNOWN_FIELDS, "spell", id);
        ResourceLocation type = ResourceLocation.parse(json.get("type").getAsString());
        float radius = json.has("radius") ? json.get("radius").getAsFloat() : 0f;
        float angularSpeed = json.has("angular_speed") ? json.get("angular_speed").getAsFloat() : 0f;
        int durationTicks = json.has("duration_ticks") ? json.get("duration_ticks").getAsInt() : 0;
        int castTicks = json.has("cast_ticks") ? json.get("cast_ticks").getAsInt() : 0;
        int manaCost = json.has("mana_cost") ? json.get("mana_cost").getAsInt() : 0;
        ResourceLocation requiredSkill = json.has("required_skill")
                ? ResourceLocation.parse(json.get("required_skill").getAsString())
                : null;
        // A missing colour becomes -1. When present, the colour is parsed by parseColor.
        int color = json.has("color") ? parseColor(json.get("color").getAsString()) : -1;
        ResourceLocation icon = json.has("icon")
                ? ResourceLocation.parse(json.get("icon").getAsString())
                : null;
        // A missing "levels" array becomes an empty list. Types that call
        // SpellValidation.requireLevels then reject the spell.
        List<SpellLevelStats> levels = parseLevels(json.has("levels") ? json.getAsJsonArray("levels") : null);
        boolean hidden = json.has("hidden") && json.get("hidden").getAsBoolean();
        // A missing "tier" defaults to INTERMEDIATE. The spell id string is passed along to
        // MagicTier.parse.
        MagicTier tier = json.has("tier")
                ? MagicTier.parse(json.get("tier").getAsString(), id.toString())
                : MagicTier.INTERMEDIATE;
        SummonProfile summon = null;
        // Only a JSON object is parsed as a summon profile. A "summon" key holding any other kind
        // of value leaves summon null with no warning, since the key is in KNOWN_FIELDS.
        if (json.has("summon") && json.get("summon").isJsonObject()) {
            summon = SummonProfile.parse(json.getAsJsonObject("summon"), id);
        }
        boolean castChargeVisual = json.has("cast_charge_visual") && json.get("cast_charge_visual").getAsBoolean();
        return new SpellDefinition(id, type, radius, angularSpeed, durationTicks, castTicks, manaCost,
                requiredSkill, color, icon, levels, hidden, tier, summon, castChargeVisual);
    }

    /**
     * Each array element must be a JSON object, otherwise getAsJsonObject throws. Level order in
     * the list follows the array order.
     */
    private static List<SpellLevelStats> parseLevels(JsonArray array) {
        if (array == null) {
            return List.of();
        }
        return array.asList().stream().map(SpellRegistry::parseLevel).toList();
    }

    private static SpellLevelStats parseLevel(JsonElement element) {
        JsonObject json = element.getAsJsonObject();
        // No spell id is available at this point, so warnings for level keys cannot name the
        // spell.
        warnUnknownFields(json, KNOWN_LEVEL_FIELDS, "spell level", null);
        // Optional level fields default to 0 or false, except "target_range", which defaults to 5,
        // and "undead_multiplier", which defaults to 2.
        return new SpellLevelStats(
                json.get("damage").getAsFloat(),
                json.has("scale") ? json.get("scale").getAsFloat() : 0f,
                json.has("sets_fire") && json.get("sets_fire").getAsBoolean(),
                json.has("pierce") ? json.get("pierce").getAsInt() : 0,
                json.get("cooldown_ticks").getAsInt(),
                json.has("speed") ? json.get("speed").getAsFloat() : 0f,
                json.get("mana_cost").getAsInt(),
                json.has("explosion_radius") ? json.get("explosion_radius").getAsFloat() : 0f,
                json.has("target_range") ? json.get("target_range").getAsFloat() : 5f,
                json.has("splash_radius") ? json.get("splash_radius").getAsFloat() : 0f,
                json.has("splash_ratio") ? json.get("splash_ratio").getAsFloat() : 0f,
                json.has("undead_multiplier") ? json.get("undead_multiplier").getAsFloat() : 2f,
                json.has("debuff_duration_ticks") ? json.get("debuff_duration_ticks").getAsInt() : 0,
                json.has("duration_ticks") ? json.get("duration_ticks").getAsInt() : 0,
                json.has("cast_ticks") ? json.get("cast_ticks").getAsInt() : 0
        );
    }

    /**
     * A leading '#' is optional. Six hex digits get full alpha ORed in, so "#FF8800" becomes
     * 0xFFFF8800. Any other length is read as an unsigned long and cut to an int, so "80FF0000"
     * keeps its own top byte 0x80, and "ABC" gives 0x00000ABC with a zero top byte. Non-hex text
     * throws NumberFormatException.
     */
    private static int parseColor(String hex) {
        String value = hex.startsWith("#") ? hex.substring(1) : hex;
        if (value.length() == 6) {
            return 0xFF000000 | Integer.parseUnsignedInt(value, 16);
        }
        return (int) Long.parseUnsignedLong(value, 16);
    }

    private static void warnUnknownFields(JsonObject json, Set<String> known, String kind,
                                          ResourceLocation spellId) {
        // Each unknown key logs its own warning. Nothing is removed from the JSON.
        for (String key : json.keySet()) {
            if (!known.contains(key)) {
                if (spellId != null) {
                    Fatepath.LOGGER.warn("Unknown {} field '{}' in {} — ignored by schema", kind, key, spellId);
                } else {
                    Fatepath.LOGGER.warn("Unknown {} field '{}' — ignored by schema", kind, key);
                }
            }
        }
    }
}
