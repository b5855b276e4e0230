/*
 * Applies TXP changes to a player's stored fate data, then syncs that data to the client. Normal
 * gains are scaled by the server multiplier, skipped in creative mode and raised by passive-effect
 * boosts. Command grants bypass all three of these steps. setTxp overwrites a category directly
 * and only syncs, sending no gain packet and no message.
 */
package cn.jaltatro.fatepath.txp;

import cn.jaltatro.fatepath.Config;
import cn.jaltatro.fatepath.effect.PassiveEffectQueries;
import cn.jaltatro.fatepath.effect.PassiveEffectType;
import cn.jaltatro.fatepath.fate.FateAttachments;
import cn.jaltatro.fatepath.fate.FateService;
import cn.jaltatro.fatepath.fate.PlayerFateData;
import cn.jaltatro.fatepath.network.TxpNetworking;
import cn.jaltatro.fatepath.skill.TxpCategory;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.fml.loading.FMLEnvironment;

public final class TxpService {
    private TxpService() {}

    /**
     * 为玩家增加 TXP（受服务器倍率影响；创造模式不增加；含天赋战斗加成）。
     */
    public static void addTxp(ServerPlayer player, TxpCategory category, int baseAmount) {
        addTxp(player, category, baseAmount, false);
    }

    /**
     * 管理员指令授予 TXP（创造模式有效，不受倍率缩放）。
     */
    public static void grantTxp(ServerPlayer player, TxpCategory category, int amount) {
        addTxp(player, category, amount, true);
    }

    /**
     * 管理员指令精确设置 TXP。
     *
     * @param amount >= 0
     */
    public static void setTxp(ServerPlayer player, TxpCategory category, int amount) {
        // Negative amounts are silently ignored. Zero is stored as is.
        if (amount < 0) {
            return;
        }
        PlayerFateData data = player.getData(FateAttachments.FATE_DATA);
        data.getTxp().put(category, amount);
        FateService.sync(player);
    }

    /**
     * Non-positive amounts return early, so no sync, packet or message goes out for an empty gain.
     */
    private static void addTxp(ServerPlayer player, TxpCategory category, int baseAmount, boolean fromCommand) {
        if (baseAmount <= 0) {
            return;
        }
        if (!fromCommand && player.isCreative()) {
            return;
        }

        // Math.round rounds halves up, so base 3 with multiplier 1.5 gives 5. With multiplier 0.1
        // it rounds to 0 and is lifted to 1, so any positive base grants at least 1.
        int amount = fromCommand
            ? baseAmount
            : Math.max(1, (int) Math.round(baseAmount * Config.get().txpMultiplier()));

        if (!fromCommand) {
            amount = applyTalentBoost(player, category, amount);
        }

        // The stored total is updated before the sync, so the synced data already includes the
        // gain that the following packet reports.
        PlayerFateData data = player.getData(FateAttachments.FATE_DATA);
        data.addTxp(category, amount);
        FateService.sync(player);
        TxpNetworking.sendTxpGain(player, category, amount);
        // The true argument shows the text in the action bar instead of the chat log.
        if (shouldShowTxpGainMessage()) {
            player.displayClientMessage(
                Component.translatable(
                    "message.fatepath.skill_xp_gain",
                    amount,
                    Component.translatable("skill_xp_category.fatepath." + category.getSerializedName())
                ),
                true
            );
        }
    }

    /**
     * 被动技能提供的 TXP 比例加成；目前仅战斗类别生效。
     */
    private static int applyTalentBoost(ServerPlayer player, TxpCategory category, int amount) {
        double bonus = boostBonus(player, category);
        if (bonus <= 0) {
            return amount;
        }
        // Example: amount 10 with a 0.25 bonus gives round(12.5) = 13.
        return Math.max(1, (int) Math.round(amount * (1 + bonus)));
    }

    private static double boostBonus(ServerPlayer player, TxpCategory category) {
        return switch (category) {
            case COMBAT -> PassiveEffectQueries.getEffectValue(player, PassiveEffectType.TXP_BOOST_COMBAT);
            // Listing every other constant keeps the switch exhaustive, so adding a category fails
            // to compile until its bonus is chosen.
            case MINING, FARMING, FISHING, CRAFTING, EXPLORATION -> 0;
        };
    }

    /**
     * Outside production the message always shows. In production it shows only when the config
     * enables it.
     */
    private static boolean shouldShowTxpGainMessage() {
        return !FMLEnvironment.production || Config.get().showTxpGainMessage();
    }
}
