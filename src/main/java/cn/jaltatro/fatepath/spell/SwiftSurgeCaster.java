/*
 * Casts Swift Surge without target selection. The pipeline's targeting step always succeeds, and
 * the effect step starts the boost in SwiftSurgeService. It passes the level's speed as the
 * multiplier, targetRange read as seconds and converted to ticks, and debuffDurationTicks as the
 * slowdown length.
 */
package cn.jaltatro.fatepath.spell;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;

public final class SwiftSurgeCaster implements SpellCaster {

    public static final SwiftSurgeCaster INSTANCE = new SwiftSurgeCaster();

    private SwiftSurgeCaster() {
    }

    @Override
    public SpellService.CastResult cast(ServerPlayer player, SpellDefinition definition, int talentLevel) {
        SpellLevelStats stats = definition.levelStats(talentLevel);
        // Example: targetRange 2.5 becomes round(50.0) = 50 ticks. A value below 0.025 rounds to 0
        // and is raised to 1 tick.
        return SpellCastPipeline.execute(player, definition, stats,
                () -> SpellCastPipeline.TargetResult.ok(true),
                cast -> SwiftSurgeService.activate(player,
                        stats.speed(),
                        java.lang.Math.max(1, java.lang.Math.round(stats.targetRange() * 20.0F)),
                        stats.debuffDurationTicks()));
    }

    @Override
    public void validate(SpellDefinition definition, ResourceLocation fileId) {
        SpellValidation.requireSkill(definition, fileId, "swift_surge");
        SpellValidation.requireLevels(definition, fileId, "swift_surge");
    }
}
