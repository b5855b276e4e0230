/*
 * Holds the tunable numbers for an evoker-fangs skill: fang count, row count, spacing and starting
 * distance. They are read from a JSON object in which any absent key falls back to the same value
 * as DEFAULT.
 */
package cn.jaltatro.fatepath.skill;

import com.google.gson.JsonObject;

public record EvokerFangsSkillConfig(
    int baseFangCount,
    int baseRowCount,
    double fangSpacing,
    double startDistance
) {
    public static final EvokerFangsSkillConfig DEFAULT = new EvokerFangsSkillConfig(2, 1, 1.25D, 1.25D);

    public static EvokerFangsSkillConfig parse(JsonObject json) {
        // A key that is present but has a non-numeric value makes Gson's getAsInt or getAsDouble
        // throw rather than fall back.
        return new EvokerFangsSkillConfig(
            json.has("base_fang_count") ? json.get("base_fang_count").getAsInt() : 2,
            json.has("base_row_count") ? json.get("base_row_count").getAsInt() : 1,
            json.has("fang_spacing") ? json.get("fang_spacing").getAsDouble() : 1.25D,
            json.has("start_distance") ? json.get("start_distance").getAsDouble() : 1.25D
        );
    }
}
