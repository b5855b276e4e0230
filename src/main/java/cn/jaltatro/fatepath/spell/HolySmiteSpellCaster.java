/*
 * Casts holy smite by resolving a strike point within the level's targetRange and passing it to
 * HolySmiteCaster.strike through SpellCastPipeline. An aim beyond range shows an action-bar
 * message and fails the cast as INVALID_TARGET. A valid aim strikes and also plays a trident
 * thunder sound at the caster. validate only requires the skill and level entries.
 */
package cn.jaltatro.fatepath.spell;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;

/**
 * 圣灵打击：瞄准单体雷击，可选溅射与致盲/缓慢。
 */
public final class HolySmiteSpellCaster implements SpellCaster {
    public static final HolySmiteSpellCaster INSTANCE = new HolySmiteSpellCaster();

    private HolySmiteSpellCaster() {
    }

    @Override
    public SpellService.CastResult cast(ServerPlayer player, SpellDefinition definition, int talentLevel) {
        SpellLevelStats stats = definition.levelStats(talentLevel);
        return SpellCastPipeline.execute(player, definition, stats, () -> {
            // The target step runs before the effect step, which only receives a point that
            // resolved as OK.
            HolySmiteCaster.StrikePoint strikePoint = HolySmiteCaster.resolveStrikePoint(player, stats.targetRange());
            if (strikePoint.result() == HolySmiteCaster.StrikePointResult.TOO_FAR) {
                player.displayClientMessage(Component.translatable(
                        "message.fatepath.holy_smite.too_far",
                        (int) stats.targetRange()), true);
                return SpellCastPipeline.TargetResult.fail(SpellService.CastResult.INVALID_TARGET);
            }
            return SpellCastPipeline.TargetResult.ok(strikePoint);
        }, strikePoint -> {
            // The aimed entity found during targeting is passed through, so the crosshair target
            // becomes the main victim when it can be damaged.
            HolySmiteCaster.strike(player, strikePoint.position(), stats, strikePoint.aimedEntity());
            player.serverLevel().playSound(null,
                    player.getX(), player.getY(), player.getZ(),
                    SoundEvents.TRIDENT_THUNDER,
                    SoundSource.PLAYERS, 0.8f, 1.2f);
        });
    }

    @Override
    public void validate(SpellDefinition definition, ResourceLocation fileId) {
        SpellValidation.requireSkill(definition, fileId, "holy_smite");
        SpellValidation.requireLevels(definition, fileId, "holy_smite");
    }
}
