/*
 * Casts the summon spell through the shared cast pipeline. The level stats and branch modifiers
 * are resolved once. The targeting step fails the cast when the permanent summon limit would be
 * exceeded and otherwise targets the caster. The effect step spawns the summon and plays a cast
 * sound. validate rejects spell files that lack the skill, the levels or a positive spell-wide
 * duration.
 */
package cn.jaltatro.fatepath.spell;

import cn.jaltatro.fatepath.spell.summon.SummonBranchService;
import cn.jaltatro.fatepath.spell.summon.SummonModifiers;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;

public final class SummonSpellCaster implements SpellCaster {

    public static final SummonSpellCaster INSTANCE = new SummonSpellCaster();

    private SummonSpellCaster() {
    }

    @Override
    public SpellService.CastResult cast(ServerPlayer player, SpellDefinition definition, int talentLevel) {
        SpellLevelStats stats = definition.levelStats(talentLevel);
        // Modifiers are resolved before the pipeline runs, so the limit check and the spawn see
        // the same values.
        SummonModifiers modifiers = SummonBranchService.resolve(player, talentLevel, definition, stats);
        return SpellCastPipeline.execute(player, definition, stats,
                () -> {
                    // On failure, the count of active permanent summons and the limit are passed
                    // as the message's two arguments. The pipeline then receives a failed
                    // TargetResult carrying SUMMON_LIMIT.
                    if (SummonService.wouldExceedSummonLimit(player, modifiers, definition)) {
                        int limit = modifiers.permanentSummonLimit();
                        int active = SummonService.countActivePermanentSummons(player);
                        player.displayClientMessage(
                                Component.translatable(
                                        "message.fatepath.spell.cast_failed.summon_limit",
                                        active, limit),
                                true);
                        return SpellCastPipeline.TargetResult.fail(SpellService.CastResult.SUMMON_LIMIT);
                    }
                    return SpellCastPipeline.TargetResult.ok(player);
                },
                target -> {
                    SummonService.spawn(player, modifiers, definition);
                    // The skull variant needs both the unlocked branch and the skull being held.
                    // It plays the wither spawn sound at pitch 0.9. Every other cast plays the
                    // evoker summon sound at pitch 1.0. Both use volume 0.8.
                    boolean skullCast = modifiers.skullPermanentUnlocked()
                            && SummonService.isSkullHeld(player, definition.id());
                    SoundHelper.playAtPlayer(player,
                            skullCast ? SoundEvents.WITHER_SPAWN : SoundEvents.EVOKER_PREPARE_SUMMON,
                            0.8F, skullCast ? 0.9F : 1.0F);
                });
    }

    @Override
    public void validate(SpellDefinition definition, ResourceLocation fileId) {
        SpellValidation.requireSkill(definition, fileId, "summon_undead");
        SpellValidation.requireLevels(definition, fileId, "summon_undead");
        // Only the spell-wide duration is read here, so a definition without a positive
        // duration_ticks at spell level fails validation.
        if (definition.durationTicks() <= 0) {
            throw new IllegalArgumentException(
                    "summon_undead requires duration_ticks (" + fileId + ")");
        }
    }
}
