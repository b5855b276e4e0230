/*
 * Holds a summon spell's per-level spawn tables and skull-item bindings read from JSON. parse
 * checks each object against a set of known keys, logs a warning for any other key, and builds
 * immutable lists. resolveLevel picks the highest configured level not above the requested one.
 * skullBinding maps a held item to its bound entity by registry id, and the first match wins.
 */
package cn.jaltatro.fatepath.spell.summon;

import cn.jaltatro.fatepath.Fatepath;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Optional;
import java.util.Set;

import javax.annotation.Nullable;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/** 召唤魔法型技能结构化配置 */
public record SummonProfile(
        List<SummonProfile.LevelEntries> levels,
        List<SummonSkullBinding> skulls) {

    /**
     * Each set lists the keys allowed in one kind of object; any other key is logged and ignored,
     * not rejected.
     */
    private static final Set<String> KNOWN_FIELDS = Set.of("levels", "skulls");
    private static final Set<String> KNOWN_LEVEL_FIELDS = Set.of("level", "entries", "stat_ratio", "sun_immune");
    private static final Set<String> KNOWN_ENTRY_FIELDS = Set.of("entity", "offset");
    private static final Set<String> KNOWN_SKULL_FIELDS = Set.of("item", "entity");

    public SummonProfile {
        // Null lists become empty, and all lists are copied into immutable ones.
        levels = levels == null ? List.of() : List.copyOf(levels);
        skulls = skulls == null ? List.of() : List.copyOf(skulls);
    }

    public record LevelEntries(int level, List<SummonSpawnEntry> entries, float statRatio, boolean sunImmune) {

        public LevelEntries {
            entries = entries == null ? List.of() : List.copyOf(entries);
        }
    }

    public static SummonProfile parse(JsonObject json, ResourceLocation spellId) {
        warnUnknownFields(json, KNOWN_FIELDS, spellId, "summon");
        List<LevelEntries> levels = json.has("levels")
                ? parseLevels(json.getAsJsonArray("levels"), spellId)
                : List.of();
        List<SummonSkullBinding> skulls = json.has("skulls")
                ? parseSkulls(json.getAsJsonArray("skulls"), spellId)
                : List.of();
        return new SummonProfile(levels, skulls);
    }

    @Nullable
    public LevelEntries resolveLevel(int talentLevel) {
        // Example: with levels 1, 3 and 5, talent 4 gives level 3 and talent 0 is treated as 1. If
        // the lowest level is 2, talent 1 gives null. Among duplicate levels, the first one is
        // kept.
        int level = Math.max(1, talentLevel);
        LevelEntries best = null;
        int bestLevel = -1;
        for (LevelEntries entries : levels) {
            if (entries.level() <= level && entries.level() > bestLevel) {
                bestLevel = entries.level();
                best = entries;
            }
        }
        return best;
    }

    public Optional<SummonSkullBinding> skullBinding(ItemStack stack) {
        // An empty stack never matches any binding.
        if (stack.isEmpty()) {
            return Optional.empty();
        }
        Item item = stack.getItem();
        // Bindings are matched on the item's registry id.
        ResourceLocation itemId = BuiltInRegistries.ITEM.getKey(item);
        for (SummonSkullBinding binding : skulls) {
            if (binding.itemId().equals(itemId)) {
                return Optional.of(binding);
            }
        }
        return Optional.empty();
    }

    private static List<LevelEntries> parseLevels(JsonArray array, ResourceLocation spellId) {
        List<LevelEntries> levels = new java.util.ArrayList<>();
        for (int i = 0; i < array.size(); i++) {
            JsonObject json = array.get(i).getAsJsonObject();
            warnUnknownFields(json, KNOWN_LEVEL_FIELDS, spellId, "summon.levels[" + i + "]");
            int level = json.get("level").getAsInt();
            // A level object without an entries array fails while parsing.
            List<SummonSpawnEntry> entries = parseEntries(json.getAsJsonArray("entries"), spellId, i);
            // A missing stat_ratio defaults to 1.0 here, unlike the 0.5 that SummonBranchService
            // uses when no level matches.
            float statRatio = json.has("stat_ratio") ? json.get("stat_ratio").getAsFloat() : 1.0F;
            boolean sunImmune = json.has("sun_immune") && json.get("sun_immune").getAsBoolean();
            levels.add(new LevelEntries(level, entries, statRatio, sunImmune));
        }
        return levels;
    }

    private static List<SummonSpawnEntry> parseEntries(JsonArray array, ResourceLocation spellId, int levelIndex) {
        List<SummonSpawnEntry> entries = new java.util.ArrayList<>();
        for (int i = 0; i < array.size(); i++) {
            JsonObject json = array.get(i).getAsJsonObject();
            warnUnknownFields(json, KNOWN_ENTRY_FIELDS, spellId,
                    "summon.levels[" + levelIndex + "].entries[" + i + "]");
            ResourceLocation entityId = ResourceLocation.parse(json.get("entity").getAsString());
            // A missing offset defaults to "front".
            String offset = json.has("offset") ? json.get("offset").getAsString() : "front";
            entries.add(new SummonSpawnEntry(entityId, offset));
        }
        return entries;
    }

    private static List<SummonSkullBinding> parseSkulls(JsonArray array, ResourceLocation spellId) {
        List<SummonSkullBinding> skulls = new java.util.ArrayList<>();
        for (int i = 0; i < array.size(); i++) {
            JsonObject json = array.get(i).getAsJsonObject();
            warnUnknownFields(json, KNOWN_SKULL_FIELDS, spellId, "summon.skulls[" + i + "]");
            ResourceLocation itemId = ResourceLocation.parse(json.get("item").getAsString());
            ResourceLocation entityId = ResourceLocation.parse(json.get("entity").getAsString());
            skulls.add(new SummonSkullBinding(itemId, entityId));
        }
        return skulls;
    }

    /**
     * Only logs a warning and carries on; the path names where the key was found, for example
     * summon.levels[0].entries[2].
     */
    private static void warnUnknownFields(
            JsonObject json, Set<String> known, ResourceLocation spellId, String path) {
        for (String key : json.keySet()) {
            if (!known.contains(key)) {
                Fatepath.LOGGER.warn("Unknown spell field '{}' in {}.{} — ignored by schema",
                        key, spellId, path);
            }
        }
    }
}
