/*
 * Casts encourage as a timed cast. cast only begins the cast through CastTimeService. When the
 * cast completes, onCastComplete reads the level's stats and has EncourageService buff nearby
 * allies. validate requires a positive cast time for every level, taken from either the spell or
 * the level.
 */
package cn.jaltatro.fatepath.spell;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;

/** {@code encourage}：蓄力 + 群体友方加速。 */
public final class EncourageSpellCaster implements CastTimeCaster {
    public static final EncourageSpellCaster INSTANCE = new EncourageSpellCaster();

    private EncourageSpellCaster() {}

    @Override
    public SpellService.CastResult cast(ServerPlayer player, SpellDefinition definition, int talentLevel) {
        return CastTimeService.tryBeginCast(player, definition, talentLevel);
    }

    @Override
    public boolean onCastComplete(ServerPlayer player, SpellDefinition definition, int talentLevel) {
        SpellLevelStats stats = definition.levelStats(talentLevel);
        EncourageService.release(player, stats);
        return true;
    }

    @Override
    public void validate(SpellDefinition definition, ResourceLocation fileId) {
        SpellValidation.requireSkill(definition, fileId, "encourage");
        SpellValidation.requireLevels(definition, fileId, "encourage");
        // Each level is checked and reported by its 1-based number, so a bad third entry reports
        // level 3.
        for (int i = 0; i < definition.levels().size(); i++) {
            if (CastTimeService.resolveCastTicks(definition, definition.levels().get(i)) <= 0) {
                throw new IllegalArgumentException(
                        "encourage requires cast_ticks on spell or level " + (i + 1) + " (" + fileId + ")");
            }
        }
    }
}
