/*
 * Reads every JSON file under destiny_lines on each data reload, parses and range-checks each one,
 * and hands the complete result to DestinyLineRegistry.replaceAll. A file that fails is logged and
 * skipped, so one bad file doesn't stop the rest from loading.
 */
package cn.jaltatro.fatepath.destiny;

import cn.jaltatro.fatepath.Fatepath;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimpleJsonResourceReloadListener;
import net.minecraft.util.profiling.ProfilerFiller;

public class DestinyLineReloadListener extends SimpleJsonResourceReloadListener {
	private static final Gson GSON = new Gson();

	public DestinyLineReloadListener() {
		super(GSON, "destiny_lines");
	}

	@Override
	protected void apply(Map<ResourceLocation, JsonElement> object, ResourceManager resourceManager,
			ProfilerFiller profiler) {
		Map<ResourceLocation, DestinyLineDefinition> loaded = new HashMap<>();
		object.forEach((fileId, json) -> {
			try {
				DestinyLineDefinition definition = DestinyLineRegistry.parse(json);
				validate(definition, fileId);
				// When two files declare the same id, whichever is processed later replaces the
				// earlier one and a warning is logged.
				if (loaded.put(definition.id(), definition) != null) {
					Fatepath.LOGGER.warn("Duplicate destiny line id {} from file {}", definition.id(), fileId);
				}
			} catch (RuntimeException exception) {
				Fatepath.LOGGER.error("Failed to load destiny line {}", fileId, exception);
			}
		});
		// Runs even if every file failed, which leaves the registry empty.
		DestinyLineRegistry.replaceAll(loaded);
	}

	private static void validate(DestinyLineDefinition definition, ResourceLocation fileId) {
		// The bounds are inclusive, so 0 and 1 pass and 1.5 fails; the total across lines is not
		// checked.
		if (definition.rollChance() < 0.0D || definition.rollChance() > 1.0D) {
			throw new IllegalArgumentException("roll_chance must be between 0 and 1 (" + fileId + ")");
		}
	}
}
