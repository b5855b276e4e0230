/*
 * Casts Wither Mist as a stationary box centred on the caster's position at cast time. The effect
 * step builds an ActiveSpell from the level stats, stores it in the level's spell data and
 * broadcasts it. targetRange sets the horizontal size and splashRadius the vertical size, each
 * halved into a half-extent. validate requires both to be positive, plus a usable duration, on
 * every level.
 */
package cn.jaltatro.fatepath.spell;

import java.util.UUID;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

public final class WitherMistCaster implements SpellCaster {

    public static final WitherMistCaster INSTANCE = new WitherMistCaster();

    private WitherMistCaster() {
    }

    @Override
    public SpellService.CastResult cast(ServerPlayer player, SpellDefinition definition, int talentLevel) {
        SpellLevelStats stats = definition.levelStats(talentLevel);
        return SpellCastPipeline.execute(player, definition, stats,
                () -> SpellCastPipeline.TargetResult.ok(player.position()),
                center -> {
                    ServerLevel level = player.serverLevel();
                    // Half-extents are floored at 0.5. For example, targetRange 6 gives halfXz 3,
                    // while targetRange 0.6 gives 0.5, so the box is at least one block across.
                    float halfXz = Math.max(0.5F, stats.targetRange() * 0.5F);
                    float halfY = Math.max(0.5F, stats.splashRadius() * 0.5F);
                    // The spell stores the current game time as its start alongside this duration.
                    int durationTicks = resolveDurationTicks(definition, stats);
                    ActiveSpell spell = new ActiveSpell(
                            UUID.randomUUID(),
                            definition.id(),
                            definition.type(),
                            player.getUUID(),
                            center.x, center.y, center.z,
                            halfXz,
                            halfY,
                            level.getGameTime(),
                            durationTicks,
                            definition.colorArgb());
                    SpellService.getData(level).add(spell);
                    SpellService.broadcastAdd(level, spell);
                });
    }

    /**
     * A positive per-level duration overrides the spell-wide one; a zero or negative level value
     * falls back. For example, level 0 with spell 200 yields 200.
     */
    static int resolveDurationTicks(SpellDefinition definition, SpellLevelStats stats) {
        if (stats.durationTicks() > 0) {
            return stats.durationTicks();
        }
        return definition.durationTicks();
    }

    @Override
    public void validate(SpellDefinition definition, ResourceLocation fileId) {
        SpellValidation.requireSkill(definition, fileId, "wither_mist");
        SpellValidation.requireLevels(definition, fileId, "wither_mist");
        for (int i = 0; i < definition.levels().size(); i++) {
            SpellLevelStats stats = definition.levels().get(i);
            if (stats.targetRange() <= 0 || stats.splashRadius() <= 0) {
                throw new IllegalArgumentException(
                        "wither_mist level " + (i + 1) + " requires target_range (XZ) and splash_radius (Y) ("
                                + fileId + ")");
            }
            // Uses the same resolution as cast, so a level passes when either it or the spell
            // defines a positive duration.
            if (resolveDurationTicks(definition, stats) <= 0) {
                throw new IllegalArgumentException(
                        "wither_mist level " + (i + 1) + " requires duration_ticks (" + fileId + ")");
            }
        }
    }
}
