/*
 * Lets a player who owns and has enabled the ignite talent set fire to a block or entity by
 * right-clicking with an empty main hand. Both entry points run the same checks in order: hand,
 * then talent, then the cast through IgniteCaster. Only a SUCCESS result cancels the interaction
 * event and returns true, which tells the caller the click was claimed. Any other result leaves
 * the event live so vanilla handling continues, and may show a mana warning.
 */
package cn.jaltatro.fatepath.spell;

import cn.jaltatro.fatepath.fate.FateAttachments;
import cn.jaltatro.fatepath.fate.PlayerFateData;
import cn.jaltatro.fatepath.talent.TalentToggleService;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

/**
 * 点燃天赋: 空手右击方块 / 实体 → 点燃方块面 / 点燃实体.
 *
 * <p>仅空手场景派发. 手持物品时让位给原版 use.
 */
public final class IgniteInteractionEvents {

    /**
     * The ID that TalentToggleService checks. It must match the talent's registered ID,
     * fatepath:combat/ignite.
     */
    private static final ResourceLocation IGNITE_TALENT =
            ResourceLocation.fromNamespaceAndPath("fatepath", "combat/ignite");

    private IgniteInteractionEvents() {
    }

    /**
     * 认领并执行空手点火方块 — 成功点燃时取消事件并返回 true.
     * 失败时推送失败提示, 不消耗事件, 让原版流程继续.
     */
    public static boolean tryIgniteBlock(ServerPlayer player, PlayerInteractEvent.RightClickBlock event) {
        // Only the main hand is checked, so an item in the off hand does not block ignition.
        if (!player.getMainHandItem().isEmpty()) {
            return false;
        }
        if (!hasIgniteTalent(player)) {
            return false;
        }
        // Passes the clicked position, the face and the exact hit point, so the caster knows where
        // on the block the click landed.
        SpellService.CastResult result = IgniteCaster.tryIgniteBlock(
                player,
                event.getLevel(),
                event.getPos(),
                event.getFace(),
                event.getHitVec().getLocation());
        if (result == SpellService.CastResult.SUCCESS) {
            // 点燃成功 — 取消事件, 阻断原版交互
            event.setCanceled(true);
            // Canceling stops vanilla use of the click, and the SUCCESS result is what the
            // canceled interaction reports.
            event.setCancellationResult(InteractionResult.SUCCESS);
            return true;
        }
        // The event is not canceled here, so vanilla interaction still runs after any message.
        notifyFailure(player, result);
        return false;
    }

    /**
     * 认领并执行空手点火实体 — 成功点燃时取消事件并返回 true.
     * 失败时推送失败提示, 不消耗事件.
     */
    public static boolean tryIgniteEntity(ServerPlayer player, PlayerInteractEvent.EntityInteract event) {
        if (!player.getMainHandItem().isEmpty()) {
            return false;
        }
        if (!hasIgniteTalent(player)) {
            return false;
        }
        // Entity ignition needs only the target, with no face or hit position.
        SpellService.CastResult result = IgniteCaster.tryIgniteEntity(player, event.getTarget());
        if (result == SpellService.CastResult.SUCCESS) {
            event.setCanceled(true);
            event.setCancellationResult(InteractionResult.SUCCESS);
            return true;
        }
        notifyFailure(player, result);
        return false;
    }

    private static boolean hasIgniteTalent(Player player) {
        // Reads the player's fate attachment. The talent must be both owned and toggled on.
        PlayerFateData data = player.getData(FateAttachments.FATE_DATA);
        return TalentToggleService.isOwnedAndEnabled(data, IGNITE_TALENT);
    }

    private static void notifyFailure(ServerPlayer player, SpellService.CastResult result) {
        // Only NOT_ENOUGH_MANA produces a message, shown on the action bar. Every other failure
        // result stays silent.
        switch (result) {
            case NOT_ENOUGH_MANA -> player.displayClientMessage(
                    Component.translatable("message.fatepath.mana.not_enough"), true);
            default -> {
            }
        }
    }
}
