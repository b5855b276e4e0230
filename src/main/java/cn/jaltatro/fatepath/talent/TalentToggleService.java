/*
 * Decides whether a talent or skill id is switched on for a player and flips its disabled flag
 * when asked. isEnabled and isOwnedAndEnabled only read the player's fate data, while tryToggle
 * looks the id up in the talent registry and then the skill registry and passes that definition's
 * flags to toggle, which changes the player's disabled set. After a flip, the passive effect cache
 * is cleared before slots, fate data and passive effects are resynced, so the effects that are
 * reapplied see the new state.
 */
package cn.jaltatro.fatepath.talent;

import cn.jaltatro.fatepath.effect.PassiveEffectApplier;
import cn.jaltatro.fatepath.effect.PassiveEffectCache;
import cn.jaltatro.fatepath.fate.FateAttachments;
import cn.jaltatro.fatepath.fate.FateService;
import cn.jaltatro.fatepath.fate.PlayerFateData;
import cn.jaltatro.fatepath.skill.SkillDefinition;
import cn.jaltatro.fatepath.skill.SkillRegistry;

import java.util.Optional;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;

/**
 * 天赋/技能禁用开关服务。
 *
 * <p>判定：
 * <pre>
 * enabled(p, T) ⇔ T ∉ p.disabled_talents（不可禁用者恒为 true）
 * owned(p, T)   ⇔ p.progression_level[T] > 0
 * effective(p, T) ⇔ owned(p, T) ∧ enabled(p, T)
 * </pre>
 *
 * <p>玩家切换入口 {@link #tryToggle(ServerPlayer, ResourceLocation)} 先查天赋再查技能，
 * 隐藏/不可禁用者拒绝切换且不改档；有效切换后失效缓存、交由
 * {@link TalentSkillGrants#sync(ServerPlayer)} 同步槽位、同步命运数据与被动效果，并发一条 ActionBar 反馈。
 */
public final class TalentToggleService {

    /** 切换结果。 */
    public enum ToggleResult {
        /**
         * ENABLED and DISABLED give the state after a successful flip; the other three results
         * mean the disabled set was not changed.
         */
        ENABLED,
        DISABLED,
        NOT_FOUND,
        NOT_TOGGLEABLE,
        NOT_OWNED
    }

    private TalentToggleService() {
    }

    /**
     * 开关态：天赋注册表查得的天赋走其 {@link TalentDefinition#toggleable()}；
     * 无天赋而技能注册表含该 ID 时走 {@link SkillDefinition#toggleable()}；
     * 不可禁用者恒为启用，其余按"不在 disabled_talents 中"判定。
     */
    public static boolean isEnabled(PlayerFateData data, ResourceLocation id) {
        // The talent lookup comes first, so an id registered as both a talent and a skill uses the
        // talent's toggleable flag.
        Optional<TalentDefinition> talent = TalentRegistry.get(id);
        if (talent.isPresent()) {
            if (!talent.get().toggleable()) {
                return true;
            }
            return !data.getDisabledTalents().contains(id);
        }
        Optional<SkillDefinition> skill = SkillRegistry.get(id);
        if (skill.isPresent()) {
            if (!skill.get().toggleable()) {
                return true;
            }
            return !data.getDisabledTalents().contains(id);
        }
        // An id found in neither registry falls back to plain set membership: it reads as disabled
        // if it is in the set, even though tryToggle can never flip it.
        return !data.getDisabledTalents().contains(id);
    }

    /**
     * 有效拥有：已启用且档位大于 0。
     */
    public static boolean isOwnedAndEnabled(PlayerFateData data, ResourceLocation id) {
        // Both checks must pass; for example, level 3 while in the disabled set gives false, and a
        // non-toggleable id at level 0 also gives false.
        if (!isEnabled(data, id)) {
            return false;
        }
        return data.getProgressionLevel(id) > 0;
    }

    /**
     * 玩家切换入口：先查天赋注册表，未命中再查技能注册表；
     * 既非天赋亦非技能返回 {@link ToggleResult#NOT_FOUND}。
     */
    public static ToggleResult tryToggle(ServerPlayer player, ResourceLocation id) {
        Optional<TalentDefinition> talent = TalentRegistry.get(id);
        if (talent.isPresent()) {
            // The final true selects the talent message prefix in toggle.
            return toggle(player, id, talent.get().hidden(), talent.get().toggleable(),
                    talent.get().displayName(), true);
        }
        Optional<SkillDefinition> skill = SkillRegistry.get(id);
        if (skill.isPresent()) {
            return toggle(player, id, skill.get().hidden(), skill.get().toggleable(),
                    skill.get().displayName(), false);
        }
        return ToggleResult.NOT_FOUND;
    }

    /**
     * 消息键前缀：ID 命中技能注册表取 {@code message.fatepath.skill.}，
     * 否则（天赋或未知）取 {@code message.fatepath.talent.}。
     */
    public static String messagePrefix(ResourceLocation id) {
        // Checks the skill registry first, unlike tryToggle, so an id registered as both gets the
        // skill prefix here but the talent prefix in toggle's feedback.
        return SkillRegistry.get(id).isPresent() ? "message.fatepath.skill." : "message.fatepath.talent.";
    }

    /**
     * 切换分发：校验可切换性与拥有态后翻转开关、失效缓存、同步槽位与客户端数据，最后发 ActionBar 反馈。
     */
    private static ToggleResult toggle(ServerPlayer player, ResourceLocation id, boolean hidden,
            boolean toggleable, Component displayName, boolean isTalent) {
        // Hidden is checked before toggleable and ownership, so a hidden id answers exactly like
        // an unknown one and reveals neither flag.
        if (hidden) {
            return ToggleResult.NOT_FOUND;
        }
        if (!toggleable) {
            return ToggleResult.NOT_TOGGLEABLE;
        }
        PlayerFateData data = player.getData(FateAttachments.FATE_DATA);
        // The player must own the id to flip it; at level 0 or below the disabled set stays
        // untouched.
        if (data.getProgressionLevel(id) <= 0) {
            return ToggleResult.NOT_OWNED;
        }
        ToggleResult result;
        // Flips membership: a set that holds the id loses it and the result is ENABLED; otherwise
        // the id is added and the result is DISABLED.
        if (data.getDisabledTalents().contains(id)) {
            data.getDisabledTalents().remove(id);
            result = ToggleResult.ENABLED;
        } else {
            data.getDisabledTalents().add(id);
            result = ToggleResult.DISABLED;
        }
        // 失效缓存，使关闭/重开立即生效。
        PassiveEffectCache.invalidate(data);
        // 同步已装备槽位。
        TalentSkillGrants.sync(player);
        // 同步命运数据并重新应用被动效果。
        FateService.sync(player);
        // Runs after the cache is cleared and the fate data is synced, so the effects are rebuilt
        // from the updated disabled set.
        PassiveEffectApplier.apply(player);
        // The prefix follows whichever registry matched in tryToggle, not messagePrefix.
        String prefix = isTalent ? "message.fatepath.talent." : "message.fatepath.skill.";
        String verb = (result == ToggleResult.ENABLED) ? "enabled" : "disabled";
        // The true flag shows the message on the action bar, and the display name fills the
        // translation's argument.
        player.displayClientMessage(Component.translatable(prefix + verb, displayName), true);
        return result;
    }
}
