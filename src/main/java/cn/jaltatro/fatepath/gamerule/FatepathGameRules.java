/*
 * Registers one boolean game rule per destiny line and keeps a map from line id to rule key, so
 * other code can ask whether a line is forced, list the forced lines, or get a rule's name.
 * Registration runs in the static block when the class is first initialized. Each rule is named
 * "fatepath:" plus the given name, sits in the MISC category and defaults to false.
 */
package cn.jaltatro.fatepath.gamerule;

import cn.jaltatro.fatepath.destiny.DestinyLines;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.GameRules;

public final class FatepathGameRules {
    /**
     * LinkedHashMap keeps registration order, so forcedLineIds lists HERO before RIMURU.
     */
    private static final Map<ResourceLocation, GameRules.Key<GameRules.BooleanValue>> FORCE_DESTINY_LINE = new LinkedHashMap<>();

    static {
        registerForceRule(DestinyLines.HERO, "forceHeroDestinyLine");
        registerForceRule(DestinyLines.RIMURU, "forceRimuruDestinyLine");
    }

    private FatepathGameRules() {}

    /**
     * The body is empty on purpose: calling any static method initializes the class, which runs
     * the static block and registers the rules.
     */
    public static void bootstrap() { }

    public static Optional<GameRules.Key<GameRules.BooleanValue>> forceRuleKey(ResourceLocation lineId) {
        return Optional.ofNullable(FORCE_DESTINY_LINE.get(lineId));
    }

    public static boolean isForced(GameRules rules, ResourceLocation lineId) {
        GameRules.Key<GameRules.BooleanValue> key = FORCE_DESTINY_LINE.get(lineId);

        // A line id with no registered rule counts as not forced.
        return key != null && rules.getBoolean(key);
    }

    public static List<ResourceLocation> forcedLineIds(GameRules rules) {
        List<ResourceLocation> forced = new ArrayList<>();

        for (ResourceLocation lineId : FORCE_DESTINY_LINE.keySet()) {
            if (isForced(rules, lineId)) {
                forced.add(lineId);
            }
        }

        return forced;
    }

    public static String forceRuleName(ResourceLocation lineId) {
        GameRules.Key<GameRules.BooleanValue> key = FORCE_DESTINY_LINE.get(lineId);

        // Gives "" for an unregistered line, otherwise the full rule id, such as
        // "fatepath:forceHeroDestinyLine".
        return key == null ? "" : key.getId();
    }

    private static void registerForceRule(ResourceLocation lineId, String ruleName) {
        GameRules.Key<GameRules.BooleanValue> key = GameRules.register(
                "fatepath:" + ruleName,
                GameRules.Category.MISC,
                GameRules.BooleanValue.create(false)
        );

        FORCE_DESTINY_LINE.put(lineId, key);
    }
}
