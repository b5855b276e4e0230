/*
 * A stateless singleton caster for the infinite gacha spell. cast runs the shared
 * SpellCastPipeline with a target stage that never fails and an effect stage that rolls one item
 * for the caster. validate requires the infinite_gacha skill and level entries in the spell file.
 */
package cn.jaltatro.fatepath.spell;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;

/**
 * 无限抽卡法术执行器. 由 pipeline 执行, 效果阶段抽取一件物品.
 */
public final class InfiniteGachaCaster implements SpellCaster {

    public static final InfiniteGachaCaster INSTANCE = new InfiniteGachaCaster();

    private InfiniteGachaCaster() {
    }

    @Override
    public SpellService.CastResult cast(ServerPlayer player, SpellDefinition definition, int level) {
        SpellLevelStats stats = definition.levelStats(level);
        // Builds the stats for the requested level. The target stage always returns ok, and the
        // effect ignores its target and rolls for the casting player.
        return SpellCastPipeline.execute(
                player, definition, stats,
                () -> SpellCastPipeline.TargetResult.ok(true),
                target -> InfiniteGachaService.roll(player));
    }

    @Override
    public void validate(SpellDefinition definition, ResourceLocation file) {
        SpellValidation.requireSkill(definition, file, "infinite_gacha");
        SpellValidation.requireLevels(definition, file, "infinite_gacha");
    }
}
