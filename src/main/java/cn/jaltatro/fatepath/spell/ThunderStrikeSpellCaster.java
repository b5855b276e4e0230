/*
 * Runs Thunder Strike as a timed cast. cast only starts the channel through CastTimeService. When
 * the channel finishes, onCastComplete checks for nearby hostiles and either releases the strike
 * or shows a no-target message. validate requires every level to resolve a positive cast time.
 */
package cn.jaltatro.fatepath.spell;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;

public final class ThunderStrikeSpellCaster implements CastTimeCaster {

    public static final ThunderStrikeSpellCaster INSTANCE = new ThunderStrikeSpellCaster();

    private ThunderStrikeSpellCaster() {
    }

    @Override
    public SpellService.CastResult cast(ServerPlayer player, SpellDefinition definition, int talentLevel) {
        return CastTimeService.tryBeginCast(player, definition, talentLevel);
    }

    @Override
    public boolean onCastComplete(ServerPlayer player, SpellDefinition definition, int talentLevel) {
        // Stats are read before the target check, but they are only used when release runs.
        SpellLevelStats stats = definition.levelStats(talentLevel);
        if (!ThunderStrikeCaster.hasTargets(player)) {
            player.displayClientMessage(
                    Component.translatable("message.fatepath.thunder_strike.no_target"), true);
            // 无目标：吟唱结束但不释放
            return false;
        }
        ThunderStrikeCaster.release(player, stats);
        return true;
    }

    @Override
    public void validate(SpellDefinition definition, ResourceLocation fileId) {
        SpellValidation.requireSkill(definition, fileId, "thunder_strike");
        SpellValidation.requireLevels(definition, fileId, "thunder_strike");
        // Each level is checked because resolveCastTicks takes that level's stats, either value
        // being enough. Errors count levels from 1, so the first entry is reported as level 1.
        for (int i = 0; i < definition.levels().size(); i++) {
            if (CastTimeService.resolveCastTicks(definition, definition.levels().get(i)) <= 0) {
                throw new IllegalArgumentException(
                        "thunder_strike requires cast_ticks on spell or level " + (i + 1) + " (" + fileId + ")");
            }
        }
    }
}
