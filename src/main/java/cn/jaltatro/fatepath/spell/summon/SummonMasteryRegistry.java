/*
 * Parses a JSON array of mastery unlocks into an immutable list; a null array gives an empty list.
 * Each object needs an integer level, while entries, skull_permanent and permanent_limit are
 * optional and default to empty, false and null. Each entry needs an entity id string, and its
 * offset defaults to "front". Unlike SummonProfile, unknown keys are not reported.
 */
package cn.jaltatro.fatepath.spell.summon;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;

import net.minecraft.resources.ResourceLocation;

/** 生杀十重逐级解锁配置解析 */
public final class SummonMasteryRegistry {

    private SummonMasteryRegistry() {
    }

    public static List<SummonMasteryUnlock> parse(JsonArray array) {
        if (array == null) {
            return List.of();
        }
        List<SummonMasteryUnlock> unlocks = new java.util.ArrayList<>();
        for (JsonElement element : array) {
            JsonObject json = element.getAsJsonObject();
            // A missing level key fails here; the unlock is not skipped.
            int level = json.get("level").getAsInt();
            List<SummonSpawnEntry> entries = json.has("entries")
                    ? parseEntries(json.getAsJsonArray("entries"))
                    : List.of();
            boolean skullPermanent = json.has("skull_permanent") && json.get("skull_permanent").getAsBoolean();
            // Null means this unlock sets no limit, and permanentSummonLimit passes over it.
            Integer permanentLimit = json.has("permanent_limit")
                    ? json.get("permanent_limit").getAsInt()
                    : null;
            unlocks.add(new SummonMasteryUnlock(level, entries, skullPermanent, permanentLimit));
        }
        return List.copyOf(unlocks);
    }

    private static List<SummonSpawnEntry> parseEntries(JsonArray array) {
        List<SummonSpawnEntry> entries = new java.util.ArrayList<>();
        for (JsonElement element : array) {
            JsonObject json = element.getAsJsonObject();
            ResourceLocation entityId = ResourceLocation.parse(json.get("entity").getAsString());
            String offset = json.has("offset") ? json.get("offset").getAsString() : "front";
            entries.add(new SummonSpawnEntry(entityId, offset));
        }
        return entries;
    }
}
