/*
 * Casts one job spell for an NPC on the server. tryCastRandomResult applies the job's mana profile
 * and keeps only spells that are NPC-castable, visible, off cooldown and affordable. It then picks
 * one by weight and hands it to EntitySpellService. On success, the result also says whether the
 * spell's caster replaces the default attack.
 */
package cn.jaltatro.fatepath.compat.minecolonies;

import cn.jaltatro.fatepath.mana.EntityManaData;
import cn.jaltatro.fatepath.mana.EntityManaService;
import cn.jaltatro.fatepath.mana.ManaAttachments;
import cn.jaltatro.fatepath.spell.EntitySpellCaster;
import cn.jaltatro.fatepath.spell.EntitySpellCasterRegistry;
import cn.jaltatro.fatepath.spell.EntitySpellService;
import cn.jaltatro.fatepath.spell.SpellDefinition;
import cn.jaltatro.fatepath.spell.SpellLevelStats;
import cn.jaltatro.fatepath.spell.SpellRegistry;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.LivingEntity;

/**
 * Picks one weighted random spell from job config and casts via {@link EntitySpellService}.
 */
public final class JobMagicService {

    /**
     * replaceAttack is taken from the entity spell caster of the cast spell's type, and is set
     * only on success.
     */
    public record CastResult(boolean success, boolean replaceAttack) {
        public static final CastResult FAIL = new CastResult(false, false);
    }

    private JobMagicService() {}

    public static boolean tryCastRandom(LivingEntity caster, JobMagicDefinition definition, @Nullable LivingEntity target) {
        return tryCastRandomResult(caster, definition, target).success();
    }

    public static CastResult tryCastRandomResult(LivingEntity caster, JobMagicDefinition definition, @Nullable LivingEntity target) {
        // Client-side calls fail at once, before the mana profile or spell list is touched.
        if (caster.level().isClientSide()) {
            return CastResult.FAIL;
        }
        // Applied before the mana data is read below, so the affordability check runs after the
        // job's max and regen values are set.
        EntityManaService.applyManaProfile(caster, definition.manaMax(), definition.manaRegenPerSecond());

        List<JobMagicSpellEntry> available = new ArrayList<>();
        long gameTime = caster.level().getGameTime();
        EntityManaData data = caster.getData(ManaAttachments.ENTITY_MANA);
        for (JobMagicSpellEntry entry : definition.spells()) {
            if (!canCastEntry(caster, data, entry, gameTime)) {
                continue;
            }
            available.add(entry);
        }
        if (available.isEmpty()) {
            return CastResult.FAIL;
        }

        JobMagicSpellEntry chosen = pickWeighted(available, caster.getRandom());
        SpellDefinition spell = SpellRegistry.get(chosen.spellId()).orElse(null);
        if (spell == null) {
            return CastResult.FAIL;
        }
        // Looked up again after the pick to get the replacesDefaultAttack flag for the result.
        EntitySpellCaster entityCaster = EntitySpellCasterRegistry.get(spell.type()).orElse(null);
        if (entityCaster == null) {
            return CastResult.FAIL;
        }
        if (EntitySpellService.tryCast(caster, chosen.spellId(), chosen.level(), target) != EntitySpellService.CastResult.SUCCESS) {
            return CastResult.FAIL;
        }
        return new CastResult(true, entityCaster.replacesDefaultAttack());
    }

    /**
     * An entry passes only if its spell has an entity caster, exists and is not hidden, is off
     * cooldown at the current game time, and costs no more mana at its level than the caster
     * currently has.
     */
    private static boolean canCastEntry(LivingEntity caster, EntityManaData data, JobMagicSpellEntry entry, long gameTime) {
        if (!EntitySpellService.supports(entry.spellId())) {
            return false;
        }
        SpellDefinition spell = SpellRegistry.get(entry.spellId()).orElse(null);
        if (spell == null || spell.hidden()) {
            return false;
        }
        if (data.isOnCooldown(entry.spellId(), gameTime)) {
            return false;
        }
        SpellLevelStats stats = spell.levelStats(entry.level());
        return data.getCurrent() >= stats.manaCost();
    }

    /**
     * Example: weights 3 and 1 give a total of 4, and the roll is 0 to 3. Rolls 0 to 2 drop below
     * zero on the first entry and roll 3 on the second, a 3-in-4 chance for the first. Weights of
     * at least 1 keep the total positive, as nextInt needs.
     */
    private static JobMagicSpellEntry pickWeighted(List<JobMagicSpellEntry> entries, RandomSource random) {
        int total = 0;
        for (JobMagicSpellEntry entry : entries) {
            total += entry.weight();
        }
        int roll = random.nextInt(total);
        for (JobMagicSpellEntry entry : entries) {
            roll -= entry.weight();
            if (roll < 0) {
                return entry;
            }
        }
        return entries.getLast();
    }
}
