/*
 * Runs one entity spell cast from start to finish on the server. It resolves the definition
 * through SpellRegistry and the caster through its type. It then checks the cooldown, spends mana,
 * turns the caster toward a live target and calls the caster. Mana is refunded when the caster
 * returns false, and the cooldown is set only on success. tryCastSuccess reduces the CastResult to
 * a boolean.
 */
package cn.jaltatro.fatepath.spell;

import cn.jaltatro.fatepath.mana.EntityManaData;
import cn.jaltatro.fatepath.mana.EntityManaService;
import cn.jaltatro.fatepath.mana.ManaAttachments;

import javax.annotation.Nullable;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;

public final class EntitySpellService {
    public enum CastResult {
        SUCCESS,
        NOT_FOUND,
        UNSUPPORTED,
        NOT_ENOUGH_MANA,
        ON_COOLDOWN,
        INVALID_TARGET,
        CLIENT
    }

    private EntitySpellService() {
    }

    /**
     * True only when the spell exists and its type has an entity caster; hidden spells still count
     * here, although tryCast rejects them.
     */
    public static boolean supports(ResourceLocation spellId) {
        return SpellRegistry.get(spellId)
                .map(def -> EntitySpellCasterRegistry.supports(def.type()))
                .orElse(false);
    }

    public static CastResult tryCast(LivingEntity caster, ResourceLocation spellId, int level) {
        return tryCast(caster, spellId, level, null);
    }

    public static CastResult tryCast(LivingEntity caster, ResourceLocation spellId, int level, @Nullable LivingEntity target) {
        // On the client side nothing happens and the result is CLIENT.
        if (caster.level().isClientSide()) {
            return CastResult.CLIENT;
        }
        SpellDefinition definition = SpellRegistry.get(spellId).orElse(null);
        if (definition == null || definition.hidden()) {
            return CastResult.NOT_FOUND;
        }
        EntitySpellCaster entityCaster = EntitySpellCasterRegistry.get(definition.type()).orElse(null);
        if (entityCaster == null) {
            return CastResult.UNSUPPORTED;
        }
        // Levels below 1 are raised to 1, so level 0 casts as level 1 for both stats and caster.
        int clampedLevel = Math.max(1, level);
        SpellLevelStats stats = definition.levelStats(clampedLevel);
        // Initialization comes before reading the attachment that holds the cooldowns.
        EntityManaService.ensureInitialized(caster);
        EntityManaData data = caster.getData(ManaAttachments.ENTITY_MANA);
        long gameTime = caster.level().getGameTime();
        // The cooldown is checked before spending, so a spell that is cooling down costs no mana.
        if (data.isOnCooldown(spellId, gameTime)) {
            return CastResult.ON_COOLDOWN;
        }
        if (!EntityManaService.trySpend(caster, stats.manaCost())) {
            return CastResult.NOT_ENOUGH_MANA;
        }
        if (target != null && target.isAlive()) {
            EntitySpellAim.faceTarget(caster, target);
        }
        // On false the full cost is returned, no cooldown is set and the result is INVALID_TARGET.
        if (!entityCaster.cast(caster, definition, clampedLevel, target)) {
            EntityManaService.add(caster, stats.manaCost());
            return CastResult.INVALID_TARGET;
        }
        // Stores an absolute game time: a cast at tick 1000 with 40 cooldown ticks stores 1040.
        data.setCooldown(spellId, gameTime + stats.cooldownTicks());
        return CastResult.SUCCESS;
    }

    public static boolean tryCastSuccess(LivingEntity caster, ResourceLocation spellId, int level, @Nullable LivingEntity target) {
        return tryCast(caster, spellId, level, target) == CastResult.SUCCESS;
    }
}
