/*
 * Casts the summon_creature spell for a player by running SpellCastPipeline with two steps. The
 * target step asks SummonService whether the chosen creature, or none, may spawn. The effect step
 * spawns the creatures and plays a sound. The three-argument cast calls the full one with no
 * selected entity. When nothing was chosen, the sound follows the first entry of the level's
 * summon profile. validate checks skill and levels through SpellValidation and also demands
 * non-empty summon levels.
 */
package cn.jaltatro.fatepath.spell;

import cn.jaltatro.fatepath.spell.summon.SummonProfile;
import cn.jaltatro.fatepath.spell.summon.SummonSpawnEntry;

import javax.annotation.Nullable;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;

/**
 * 召唤类法术：{@code summon_creature}。
 */
public final class CreatureSummonSpellCaster implements SpellCaster {
    /**
     * Shared stateless instance; the private constructor keeps callers from making others.
     */
    public static final CreatureSummonSpellCaster INSTANCE = new CreatureSummonSpellCaster();

    private CreatureSummonSpellCaster() {}

    @Override
    public SpellService.CastResult cast(ServerPlayer player, SpellDefinition definition, int talentLevel) {
        return cast(player, definition, talentLevel, null);
    }

    @Override
    public SpellService.CastResult cast(
            ServerPlayer player,
            SpellDefinition definition,
            int talentLevel,
            @Nullable ResourceLocation selectedEntity
    ) {
        SpellLevelStats stats = definition.levelStats(talentLevel);
        return SpellCastPipeline.execute(
                player,
                definition,
                stats,
                () -> {
                    // A refusal becomes an INVALID_TARGET failure for the pipeline instead of
                    // reaching the spawn step.
                    if (!SummonService.canSpawnCreature(definition, talentLevel, selectedEntity)) {
                        return SpellCastPipeline.TargetResult.fail(SpellService.CastResult.INVALID_TARGET);
                    }
                    // selectedEntity is handed on as the target value even when it is null, and
                    // the spawn step receives it as chosen.
                    return SpellCastPipeline.TargetResult.ok(selectedEntity);
                },
                chosen -> {
                    SummonService.spawnCreatures(player, definition, talentLevel, chosen);
                    playSummonSound(player, chosen, definition, talentLevel);
                }
        );
    }

    private static void playSummonSound(
            ServerPlayer player,
            @Nullable ResourceLocation selectedEntity,
            SpellDefinition definition,
            int talentLevel
    ) {
        // Without an explicit choice, the sound follows the first configured entry for this talent
        // level. If the profile has no such level or no entries, entityId stays null and the
        // chicken sound plays.
        ResourceLocation entityId = selectedEntity;
        if (entityId == null && definition.summon() != null) {
            SummonProfile.LevelEntries level = definition.summon().resolveLevel(talentLevel);
            if (level != null && !level.entries().isEmpty()) {
                entityId = level.entries().getFirst().entityId();
            }
        }
        // Only the path is compared, in any namespace: fatepath:summoned_cow gives COW_AMBIENT,
        // and any other id or null gives CHICKEN_AMBIENT.
        boolean cow = entityId != null && entityId.getPath().equals("summoned_cow");
        SoundHelper.playAtPlayer(player,
                cow ? SoundEvents.COW_AMBIENT : SoundEvents.CHICKEN_AMBIENT,
                1.0F,
                1.0F);
    }

    @Override
    public void validate(SpellDefinition definition, ResourceLocation fileId) {
        SpellValidation.requireSkill(definition, fileId, "summon_creature");
        SpellValidation.requireLevels(definition, fileId, "summon_creature");
        // A summon block whose levels list is empty fails the same way as a missing block.
        if (definition.summon() == null || definition.summon().levels().isEmpty()) {
            throw new IllegalArgumentException(
                    "summon_creature requires summon.levels (" + fileId + ")");
        }
    }
}
