/*
 * Casts flame dash through SpellCastPipeline. The targeting step computes the dash path up to
 * target_range and fails with INVALID_TARGET unless at least one step beyond the start is
 * possible. The effect step passes that same path to FlameDashLogic.execute.
 */
package cn.jaltatro.fatepath.spell;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;

/**
 * Teleport spell. Player dashes up to target_range blocks in
 * their look direction, stopping on the first collision.
 * Leaves a flame wall trail along the path.
 */
public final class FlameDashSpellCaster implements SpellCaster {
    public static final FlameDashSpellCaster INSTANCE = new FlameDashSpellCaster();

    private FlameDashSpellCaster() {
    }

    @Override
    public SpellService.CastResult cast(
            ServerPlayer player,
            SpellDefinition definition,
            int talentLevel
    ) {
        SpellLevelStats stats = definition.levelStats(talentLevel);
        return SpellCastPipeline.execute(
                player, definition, stats,
                () -> {
                    // The path is computed during targeting so that a dash blocked at once is
                    // refused before any movement or trail happens.
                    var path = FlameDashLogic.computePath(player, stats.targetRange());
                    // Size 1 means only the start point, that is, the first half-block step
                    // collided.
                    if (path.size() < 2) {
                        return SpellCastPipeline.TargetResult.fail(SpellService.CastResult.INVALID_TARGET);
                    }
                    return SpellCastPipeline.TargetResult.ok(path);
                },
                path -> FlameDashLogic.execute(player, path, stats)
        );
    }

    @Override
    public void validate(SpellDefinition definition, ResourceLocation fileId) {
        SpellValidation.requireSkill(definition, fileId, "flame_dash");
        SpellValidation.requireLevels(definition, fileId, "flame_dash");
    }
}
