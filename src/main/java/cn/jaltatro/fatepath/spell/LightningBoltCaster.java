/*
 * A stateless singleton caster for the lightning bolt spell. Its target stage fails with
 * INVALID_TARGET unless LightningBoltService reports the player holding a ranged weapon. Its
 * effect stage records a charge for this spell ID and level, plays a thunder sound and shows a
 * message. validate requires the lightning_bolt skill and level entries.
 */
package cn.jaltatro.fatepath.spell;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;

/**
 * 落雷法术执行器. 由 pipeline 执行; 目标阶段校验是否手持远程武器, 效果阶段登记充能.
 */
public final class LightningBoltCaster implements SpellCaster {

    public static final LightningBoltCaster INSTANCE = new LightningBoltCaster();

    private LightningBoltCaster() {
    }

    @Override
    public SpellService.CastResult cast(ServerPlayer player, SpellDefinition definition, int level) {
        // The stats for the requested level are handed to the pipeline with both stages.
        SpellLevelStats stats = definition.levelStats(level);
        return SpellCastPipeline.execute(
                player, definition, stats,
                () -> {
                    // The need-bow hint is shown here, at the failing check, before the
                    // INVALID_TARGET result is returned.
                    if (!LightningBoltService.isHoldingRangedWeapon(player)) {
                        // Action-bar messages are sent only to players that have a network
                        // connection.
                        if (player.connection != null) {
                            player.displayClientMessage(
                                    Component.translatable("message.fatepath.lightning_bolt.need_bow"),
                                    true);
                        }
                        return SpellCastPipeline.TargetResult.fail(SpellService.CastResult.INVALID_TARGET);
                    }
                    return SpellCastPipeline.TargetResult.ok(true);
                },
                target -> {
                    // 登记充能并播放提示音
                    LightningBoltService.setCharge(player, definition.id(), level);
                    // A quiet, high-pitched trident thunder sound (volume 0.35, pitch 1.4).
                    SoundHelper.playAtPlayer(player, SoundEvents.TRIDENT_THUNDER, 0.35F, 1.4F);
                    if (player.connection != null) {
                        player.displayClientMessage(
                                Component.translatable("message.fatepath.lightning_bolt.charged"),
                                true);
                    }
                });
    }

    @Override
    public void validate(SpellDefinition definition, ResourceLocation file) {
        SpellValidation.requireSkill(definition, file, "lightning_bolt");
        SpellValidation.requireLevels(definition, file, "lightning_bolt");
    }
}
