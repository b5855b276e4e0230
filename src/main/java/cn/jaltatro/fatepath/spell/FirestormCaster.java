/*
 * Creates a firestorm zone centred on the caster. Its targeting step always succeeds with the
 * player's current position. Its effect builds a new ActiveSpell from the definition and stores it
 * in the level's spell data before broadcasting it. Validation rejects definitions without a
 * positive radius and duration.
 */
package cn.jaltatro.fatepath.spell;

import java.util.UUID;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

/**
 * Area spell: places a persistent zone at the caster's position.
 */
public final class FirestormCaster implements SpellCaster {
    public static final FirestormCaster INSTANCE = new FirestormCaster();

    private FirestormCaster() {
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
                () -> SpellCastPipeline.TargetResult.ok(player.position()),
                center -> {
                    ServerLevel level = player.serverLevel();
                    // A random UUID per cast means repeated casts make separate zones; radius,
                    // duration and colour come from the definition rather than the level stats,
                    // and the current game time becomes the start tick that FirestormService
                    // counts damage intervals from.
                    ActiveSpell spell = new ActiveSpell(
                            UUID.randomUUID(),
                            definition.id(),
                            definition.type(),
                            player.getUUID(),
                            center.x, center.y, center.z,
                            definition.radius(),
                            0.0F,
                            level.getGameTime(),
                            definition.durationTicks(),
                            definition.colorArgb()
                    );
                    // The spell is added to the level data first and only then broadcast, so the
                    // record exists on the server before clients are told about it.
                    SpellService.getData(level).add(spell);
                    SpellService.broadcastAdd(level, spell);
                }
        );
    }

    @Override
    public void validate(SpellDefinition definition, ResourceLocation fileId) {
        SpellValidation.requireSkill(definition, fileId, "area_firestorm");
        SpellValidation.requireLevels(definition, fileId, "area_firestorm");
        // Either value at zero or below fails, so radius 3 with duration_ticks 0 throws, naming
        // the file id.
        if (definition.radius() <= 0.0F || definition.durationTicks() <= 0) {
            throw new IllegalArgumentException(
                    "area_firestorm requires radius and duration_ticks (" + fileId + ")");
        }
    }
}
