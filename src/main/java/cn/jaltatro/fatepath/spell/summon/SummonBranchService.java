/*
 * Merges a player's summon-branch skill levels with a spell's summon profile into one
 * SummonModifiers for a cast. resolve reads five skill levels from the player's fate data. It
 * takes the base spawn entries and stat ratio from the profile level matching the summon level,
 * then appends the entries of every mastery unlock reached. The legion skill value replaces the
 * ratio once that skill is learned. Duration comes from the stats or the definition, plus the
 * endurance bonus. Each mastery helper re-reads the unlock list from the skill registry.
 */
package cn.jaltatro.fatepath.spell.summon;

import cn.jaltatro.fatepath.fate.PlayerFateData;
import cn.jaltatro.fatepath.skill.SkillDefinition;
import cn.jaltatro.fatepath.skill.SkillEffectValues;
import cn.jaltatro.fatepath.skill.SkillRegistry;
import cn.jaltatro.fatepath.spell.SpellDefinition;
import cn.jaltatro.fatepath.spell.SpellLevelStats;
import cn.jaltatro.fatepath.talent.TalentService;

import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;

/** 生杀予夺分支叠加逻辑 */
public final class SummonBranchService {

    public static final ResourceLocation SUMMON = ResourceLocation.fromNamespaceAndPath("fatepath", "combat/summon");
    public static final ResourceLocation MASTERY = ResourceLocation.fromNamespaceAndPath(
            "fatepath", "combat/summon_mastery");
    public static final ResourceLocation LEGION_STATS = ResourceLocation.fromNamespaceAndPath(
            "fatepath", "combat/summon_legion_stats");
    public static final ResourceLocation ADVANCE_SPEED = ResourceLocation.fromNamespaceAndPath(
            "fatepath", "combat/summon_advance_speed");
    public static final ResourceLocation ENDURANCE = ResourceLocation.fromNamespaceAndPath(
            "fatepath", "combat/summon_endurance");
    public static final ResourceLocation DAYWALK = ResourceLocation.fromNamespaceAndPath(
            "fatepath", "combat/summon_daywalk");

    /**
     * Fallback used when neither the stats nor the definition gives a positive duration.
     */
    private static final int BASE_DURATION_TICKS = 300;

    private SummonBranchService() {
    }

    public static SummonModifiers resolve(
            ServerPlayer player,
            int summonLevel,
            SpellDefinition definition,
            SpellLevelStats stats) {
        PlayerFateData data = TalentService.getData(player);
        int summonMasteryLevel = data.getSkillLevel(MASTERY);
        int legionLevel = data.getSkillLevel(LEGION_STATS);
        int advanceLevel = data.getSkillLevel(ADVANCE_SPEED);
        int enduranceLevel = data.getSkillLevel(ENDURANCE);
        int daywalkLevel = data.getSkillLevel(DAYWALK);

        SummonProfile profile = definition.summon();
        List<SummonSpawnEntry> entries = new java.util.ArrayList<>();
        // The default 0.5 remains when there is no profile or no profile level is at or below the
        // summon level.
        float statRatio = 0.5F;
        if (profile != null) {
            // A summon level below 1 is treated as 1.
            SummonProfile.LevelEntries baseLevel = profile.resolveLevel(Math.max(1, summonLevel));
            if (baseLevel != null) {
                entries.addAll(baseLevel.entries());
                statRatio = baseLevel.statRatio();
            }
        }
        // Mastery entries come after the base entries in the list.
        appendMasteryEntries(entries, summonMasteryLevel);

        float legionStatRatio = (float) SkillEffectValues.valueAt(
                LEGION_STATS, cn.jaltatro.fatepath.effect.PassiveEffectType.SUMMON_LEGION_STATS, legionLevel);
        // Legion replaces the ratio rather than scaling it: a profile ratio of 1.0 with a legion
        // value of 0.8 gives 0.8.
        statRatio = legionLevel > 0 ? legionStatRatio : statRatio;
        float movementSpeedBonus = (float) SkillEffectValues.valueAt(
                ADVANCE_SPEED, cn.jaltatro.fatepath.effect.PassiveEffectType.SUMMON_ADVANCE_SPEED, advanceLevel);
        // The endurance value is rounded to whole ticks.
        int durationBonus = (int) Math.round(SkillEffectValues.valueAt(
                ENDURANCE, cn.jaltatro.fatepath.effect.PassiveEffectType.SUMMON_ENDURANCE, enduranceLevel));
        // Any daywalk level grants sun immunity; the profile level's sunImmune flag is not read
        // here.
        boolean sunImmune = daywalkLevel > 0;
        int durationTicks = resolveDurationTicks(definition, stats, durationBonus);
        boolean skullPermanentUnlocked = isSkullPermanentUnlocked(summonMasteryLevel);
        int permanentLimit = permanentSummonLimit(summonMasteryLevel);
        // The permanent ratio is always equal to the final statRatio.
        float permanentStatRatio = statRatio;

        return new SummonModifiers(
                summonMasteryLevel, enduranceLevel, daywalkLevel,
                List.copyOf(entries), statRatio, movementSpeedBonus, sunImmune, durationTicks,
                skullPermanentUnlocked, permanentStatRatio, permanentLimit);
    }

    /**
     * Returns an empty list when the mastery skill is not registered, so all three helpers then
     * see nothing unlocked.
     */
    private static java.util.List<SummonMasteryUnlock> masteryUnlocks() {
        return SkillRegistry.get(MASTERY).map(SkillDefinition::summonMastery).orElse(List.of());
    }

    private static void appendMasteryEntries(List<SummonSpawnEntry> entries, int masteryLevel) {
        for (SummonMasteryUnlock unlock : masteryUnlocks()) {
            if (unlock.level() <= masteryLevel) {
                entries.addAll(unlock.entries());
            }
        }
    }

    /**
     * Returns true if any unlock at or below the mastery level sets skullPermanent.
     */
    private static boolean isSkullPermanentUnlocked(int masteryLevel) {
        for (SummonMasteryUnlock unlock : masteryUnlocks()) {
            if (unlock.level() <= masteryLevel && unlock.skullPermanent()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Takes the limit from the highest reached unlock that sets one. Example: unlocks at level 3
     * (limit 1) and level 6 (limit 2) with mastery 7 give 2, and mastery 2 gives
     * Integer.MAX_VALUE. When two unlocks share a level, the strict comparison keeps the first.
     */
    private static int permanentSummonLimit(int masteryLevel) {
        Integer best = null;
        int bestUnlockLevel = -1;
        for (SummonMasteryUnlock unlock : masteryUnlocks()) {
            if (unlock.level() <= masteryLevel && unlock.permanentLimit() != null) {
                if (unlock.level() > bestUnlockLevel) {
                    bestUnlockLevel = unlock.level();
                    best = unlock.permanentLimit();
                }
            }
        }
        return best == null ? Integer.MAX_VALUE : best;
    }

    /**
     * A positive debuffDurationTicks takes precedence. Example: stats 0, definition 200 and a
     * bonus of 40 give 240.
     */
    private static int resolveDurationTicks(SpellDefinition definition, SpellLevelStats stats, int enduranceBonusTicks) {
        if (stats.debuffDurationTicks() > 0) {
            return stats.debuffDurationTicks() + enduranceBonusTicks;
        }
        int base = definition.durationTicks() > 0 ? definition.durationTicks() : BASE_DURATION_TICKS;
        return base + enduranceBonusTicks;
    }
}
