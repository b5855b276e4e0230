/*
 * Casts the evoker fangs spell through SpellCastPipeline, which takes a targeting step and an
 * effect step. The targeting step resolves an aimed strike point within the level's target range.
 * It shows an action-bar message and fails with INVALID_TARGET when the point is too far.
 * Otherwise it hands the position to the effect step. The effect step spawns fangs there, with
 * fang and row counts taken from the player, and plays the evoker cast sound at the player.
 */
package cn.jaltatro.fatepath.spell;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;

/**
 * Wires the evoker_fangs spell to the shared SpellCastPipeline.
 * Pushes the targeting logic through resolveStrikePoint and triggers the
 * fang throw on the aimed position.
 */
public final class EvokerFangsSpellCaster implements SpellCaster {
    public static final EvokerFangsSpellCaster INSTANCE = new EvokerFangsSpellCaster();

    private EvokerFangsSpellCaster() {
    }

    @Override
    public SpellService.CastResult cast(ServerPlayer player, SpellDefinition definition, int talentLevel) {
        // Stats are resolved once for the talent level and captured by both lambdas, so the range
        // used for aiming and for the message is the same.
        SpellLevelStats stats = definition.levelStats(talentLevel);
        return SpellCastPipeline.execute(
                player, definition, stats,
                () -> {
                    SpellStrikeAim.StrikePoint strikePoint =
                            SpellStrikeAim.resolveStrikePoint(player, stats.targetRange());
                    // Only TOO_FAR is rejected here; every other result goes on to ok with the
                    // resolved position.
                    if (strikePoint.result() == SpellStrikeAim.StrikePointResult.TOO_FAR) {
                        // The range is cast to int for display, so a range of 24.5 is shown as 24,
                        // and the true flag puts the message in the action bar.
                        player.displayClientMessage(
                                Component.translatable("message.fatepath.evoker_fangs.too_far",
                                        (int) stats.targetRange()),
                                true);
                        return SpellCastPipeline.TargetResult.fail(SpellService.CastResult.INVALID_TARGET);
                    }
                    return SpellCastPipeline.TargetResult.ok(strikePoint.position());
                },
                targetPos -> {
                    // Fang and row counts come from the player at the moment of casting, not from
                    // the level stats.
                    int fangCount = EvokerFangsCaster.fangCountFor(player);
                    int rowCount = EvokerFangsCaster.rowCountFor(player);
                    EvokerFangsCaster.cast(player, targetPos, fangCount, rowCount);
                    SoundHelper.playAtPlayer(player, SoundEvents.EVOKER_CAST_SPELL, 1.0F, 1.0F);
                });
    }

    @Override
    public void validate(SpellDefinition definition, ResourceLocation fileId) {
        // The "evoker_fangs" label is passed to both checks.
        SpellValidation.requireSkill(definition, fileId, "evoker_fangs");
        SpellValidation.requireLevels(definition, fileId, "evoker_fangs");
    }
}
