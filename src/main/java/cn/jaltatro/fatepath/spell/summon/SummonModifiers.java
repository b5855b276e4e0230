package cn.jaltatro.fatepath.spell.summon;

import java.util.List;

/** 生杀予夺分支施放期修正 */
public record SummonModifiers(
        int masteryLevel,
        int enduranceLevel,
        int daywalkLevel,
        List<SummonSpawnEntry> entries,
        float statRatio,
        float movementSpeedBonus,
        boolean sunImmune,
        int durationTicks,
        boolean skullPermanentUnlocked,
        float permanentStatRatio,
        int permanentSummonLimit) {
}
