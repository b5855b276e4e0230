/*
 * Keeps the loaded destiny lines in a static map keyed by line id and parses single JSON objects
 * into definitions. The reload listener parses each file, then swaps in the whole set through
 * replaceAll. Lookups go through get or all; all returns a list sorted by id, which gives
 * DestinyService's weighted roll a fixed order.
 */
package cn.jaltatro.fatepath.destiny;

import cn.jaltatro.fatepath.Fatepath;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.resources.ResourceLocation;

public final class DestinyLineRegistry {
	/**
	 * Not synchronized; it is only changed through replaceAll.
	 */
	private static final Map<ResourceLocation, DestinyLineDefinition> LINES = new HashMap<>();

	private DestinyLineRegistry() {
	}

	public static void replaceAll(Map<ResourceLocation, DestinyLineDefinition> loaded) {
		// Clearing first means lines removed from data packs disappear on reload instead of
		// lingering.
		LINES.clear();
		LINES.putAll(loaded);
		if (loaded.isEmpty()) {
			Fatepath.LOGGER.warn("No destiny lines loaded from data/fatepath/destiny_lines");
		} else {
			Fatepath.LOGGER.info("Loaded {} destiny lines from data", loaded.size());
		}
	}

	public static Optional<DestinyLineDefinition> get(ResourceLocation id) {
		return Optional.ofNullable(LINES.get(id));
	}

	public static List<DestinyLineDefinition> all() {
		// Sorting by id text keeps each line's slice of the roll range the same between reloads,
		// whatever order the HashMap holds them in.
		return LINES.values().stream()
				.sorted(Comparator.comparing(line -> line.id().toString()))
				.toList();
	}

	public static DestinyLineDefinition parse(JsonElement element) {
		JsonObject json = element.getAsJsonObject();
		// The id comes from the "id" field, not the file name; if the field is missing,
		// getAsString on null throws, and the listener catches that.
		ResourceLocation id = ResourceLocation.parse(json.get("id").getAsString());
		// A missing roll_chance gives 0, so the line is never rolled but can still be set
		// directly.
		double rollChance = json.has("roll_chance") ? json.get("roll_chance").getAsDouble() : 0.0D;
		List<DestinyLineDefinition.GrantedTalent> grantTalents = parseGrantTalents(
				json.has("grant_talents") ? json.getAsJsonArray("grant_talents") : null);
		// A missing spawn_at means NONE; an unknown value throws from DestinySpawnAt.parse.
		DestinySpawnAt spawnAt = json.has("spawn_at")
				? DestinySpawnAt.parse(json.get("spawn_at").getAsString())
				: DestinySpawnAt.NONE;
		return new DestinyLineDefinition(id, rollChance, grantTalents, spawnAt);
	}

	private static List<DestinyLineDefinition.GrantedTalent> parseGrantTalents(JsonArray array) {
		if (array == null || array.isEmpty()) {
			return List.of();
		}
		List<DestinyLineDefinition.GrantedTalent> grants = new ArrayList<>();
		for (JsonElement element : array) {
			// A plain string grants the talent at its maximum level
			if (element.isJsonPrimitive()) {
				grants.add(new DestinyLineDefinition.GrantedTalent(
						ResourceLocation.parse(element.getAsString()), 0));
			} else {
				JsonObject object = element.getAsJsonObject();
				ResourceLocation talentId = ResourceLocation.parse(object.get("id").getAsString());
				// A missing level becomes 0, which resolveLevel treats as the talent's maximum.
				int level = object.has("level") ? object.get("level").getAsInt() : 0;
				grants.add(new DestinyLineDefinition.GrantedTalent(talentId, level));
			}
		}
		// Returned as an unmodifiable copy so a definition's talent list can't be changed later.
		return List.copyOf(grants);
	}
}
