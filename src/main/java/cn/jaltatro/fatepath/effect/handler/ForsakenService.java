/*
 * This tracks redemption from the Forsaken curse: a player holding the talent must win
 * REQUIRED_RAIDS raids, after which the curse counts as reversed. Progress lives in the player's
 * fate data growth-progress map under TALENT_ID. The Player overloads read the attached data and
 * delegate to the PlayerFateData overloads. A null player counts as not owning the talent and as
 * having zero progress.
 */
package cn.jaltatro.fatepath.effect.handler;

import cn.jaltatro.fatepath.effect.PassiveEffectCache;
import cn.jaltatro.fatepath.fate.FateAttachments;
import cn.jaltatro.fatepath.fate.FateService;
import cn.jaltatro.fatepath.fate.PlayerFateData;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;

public final class ForsakenService {
    public static final ResourceLocation TALENT_ID = ResourceLocation.fromNamespaceAndPath("fatepath", "curse/forsaken");
    public static final int REQUIRED_RAIDS = 2;
    public static final double REVERSED_DISCOUNT = 0.16;

    private ForsakenService() {
    }

    public static boolean owns(@Nullable Player player) {
        return player != null && owns(player.getData(FateAttachments.FATE_DATA));
    }

    public static boolean owns(PlayerFateData data) {
        return data.getTalentLevel(TALENT_ID) > 0;
    }

    public static int getRaidProgress(@Nullable Player player) {
        if (player == null) {
            return 0;
        }
        return getRaidProgress(player.getData(FateAttachments.FATE_DATA));
    }

    public static int getRaidProgress(PlayerFateData data) {
        // The value is clamped, so a stored count above the requirement still reads as 2, and a
        // missing entry reads as 0.
        return Math.min(REQUIRED_RAIDS, data.getGrowthProgress().getOrDefault(TALENT_ID, 0));
    }

    public static boolean isReversed(@Nullable Player player) {
        return player != null && isReversed(player.getData(FateAttachments.FATE_DATA));
    }

    public static boolean isReversed(PlayerFateData data) {
        return owns(data) && getRaidProgress(data) >= REQUIRED_RAIDS;
    }

    public static void onRaidVictory(ServerPlayer player) {
        PlayerFateData data = player.getData(FateAttachments.FATE_DATA);
        // Players without the talent, or already reversed, gain nothing, so counting stops at the
        // requirement.
        if (!owns(data) || isReversed(data)) {
            return;
        }

        // merge stores 1 for the first victory, adds one on later victories, and returns the new
        // count.
        int progress = data.getGrowthProgress().merge(TALENT_ID, 1, Integer::sum);
        // This keeps the stored value at the cap if the map already held a larger count.
        if (progress > REQUIRED_RAIDS) {
            data.getGrowthProgress().put(TALENT_ID, REQUIRED_RAIDS);
            progress = REQUIRED_RAIDS;
        }

        // The change is synced to the client, and the passive effect cache is invalidated so
        // effects that depend on the reversed state are recomputed.
        FateService.sync(player);
        PassiveEffectCache.invalidate(data);

        // The second win sends a green chat message; the first passes progress 1 and the required
        // 2 to an action-bar message.
        if (progress >= REQUIRED_RAIDS) {
            player.sendSystemMessage(Component.translatable("message.fatepath.forsaken.reversed")
                    .withStyle(ChatFormatting.GREEN));
        } else {
            player.displayClientMessage(Component.translatable(
                    "message.fatepath.forsaken.raid_progress",
                    progress,
                    REQUIRED_RAIDS), true);
        }
    }

    /**
     * Removing the entry resets progress to 0 for every reader above.
     */
    public static void clearProgress(PlayerFateData data) {
        data.getGrowthProgress().remove(TALENT_ID);
    }
}
