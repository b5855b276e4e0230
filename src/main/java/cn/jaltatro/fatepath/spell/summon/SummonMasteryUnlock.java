/*
 * One mastery step; null entries become an empty immutable list, and permanentLimit may be null.
 */
package cn.jaltatro.fatepath.spell.summon;

import java.util.List;

/** 生杀十重逐级解锁 */
public record SummonMasteryUnlock(
        int level,
        List<SummonSpawnEntry> entries,
        boolean skullPermanent,
        Integer permanentLimit) {

    public SummonMasteryUnlock {
        entries = entries == null ? List.of() : List.copyOf(entries);
    }
}
