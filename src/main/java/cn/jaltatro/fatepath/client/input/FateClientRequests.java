/*
 * Sends skill-upgrade and talent-toggle requests from the client. In singleplayer the work is
 * queued onto the integrated server's thread and applied directly through the skill and talent
 * services; otherwise a network payload is sent for the server to handle. On the integrated path,
 * the server player is found from the local player's UUID and each result is logged. Failures are
 * shown to the player as a red action-bar message whose translation key comes from the result's
 * name.
 */
package cn.jaltatro.fatepath.client.input;

import cn.jaltatro.fatepath.Fatepath;
import cn.jaltatro.fatepath.network.SkillNetworking;
import cn.jaltatro.fatepath.network.TalentNetworking;
import cn.jaltatro.fatepath.skill.SkillService;
import cn.jaltatro.fatepath.talent.TalentToggleService;

import java.util.Locale;
import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.PacketDistributor;

public final class FateClientRequests {

    private FateClientRequests() {}

    public static void requestUpgrade(ResourceLocation skillId) {
        Fatepath.LOGGER.info("Client requested skill upgrade: {}", skillId);
        // runOnIntegratedServer returns true only when it has queued the work. The packet is
        // therefore sent only when there is no integrated server or no local player.
        if (runOnIntegratedServer(server -> applyUpgrade(server, skillId))) {
            return;
        }
        PacketDistributor.sendToServer(new SkillNetworking.UpgradeSkillPayload(skillId));
    }

    /**
     * 请求切换 ToggleTalent 被动开关的激活状态。
     * 单机下直接在集成服务端调用 {@link TalentToggleService}；联机下发送
     * {@link TalentNetworking.ToggleTalentPayload} 交由服务端处理。
     */
    public static void requestToggle(ResourceLocation talentId) {
        Fatepath.LOGGER.info("Client requested talent toggle: {}", talentId);
        if (runOnIntegratedServer(server -> applyToggle(server, talentId))) {
            return;
        }
        PacketDistributor.sendToServer(new TalentNetworking.ToggleTalentPayload(talentId));
    }

    /**
     * The action is queued with execute, so it runs later on the server thread rather than on the
     * client thread. The method returns true as soon as the action is queued, and the action's
     * outcome is never reported back here.
     */
    private static boolean runOnIntegratedServer(Consumer<MinecraftServer> action) {
        Minecraft minecraft = Minecraft.getInstance();
        IntegratedServer singleplayerServer = minecraft.getSingleplayerServer();
        if (singleplayerServer == null || minecraft.player == null) {
            return false;
        }
        singleplayerServer.execute(() -> action.accept(singleplayerServer));
        return true;
    }

    private static void applyUpgrade(MinecraftServer server, ResourceLocation skillId) {
        ServerPlayer player = resolveServerPlayer(server);
        if (player == null) {
            Fatepath.LOGGER.warn("Skill upgrade skipped: no server player for {}", skillId);
            return;
        }
        SkillService.UpgradeResult result = SkillService.tryUpgrade(player, skillId);
        Fatepath.LOGGER.info("Skill upgrade {} -> {}", skillId, result);
        // Any result other than SUCCESS is a failure. The key is built from the lowercased result
        // name, so a constant named FOO_BAR maps to message.fatepath.skill.upgrade_failed.foo_bar.
        // Locale.ROOT keeps the lowercasing the same on every system locale, and the true argument
        // puts the message in the action bar rather than in chat.
        if (result != SkillService.UpgradeResult.SUCCESS) {
            player.displayClientMessage(
                    Component.translatable("message.fatepath.skill.upgrade_failed." + result.name().toLowerCase(Locale.ROOT))
                            .withStyle(ChatFormatting.RED),
                    true);
        }
    }

    /**
     * 服务端切换 ToggleTalent 的被动激活状态；失败时向玩家显示
     * {@code <messagePrefix>toggle_failed.<result>} 提示。
     */
    private static void applyToggle(MinecraftServer server, ResourceLocation talentId) {
        ServerPlayer player = resolveServerPlayer(server);
        if (player == null) {
            Fatepath.LOGGER.warn("Talent toggle skipped: no server player for {}", talentId);
            return;
        }
        TalentToggleService.ToggleResult result = TalentToggleService.tryToggle(player, talentId);
        Fatepath.LOGGER.info("Toggle {} -> {}", talentId, result);
        // Both ENABLED and DISABLED count as success, and any other result shows a message. The
        // key is messagePrefix(talentId) followed directly by "toggle_failed." and the lowercased
        // result name; no separator is added here, so the prefix has to end with its own.
        if (result != TalentToggleService.ToggleResult.ENABLED
                && result != TalentToggleService.ToggleResult.DISABLED) {
            player.displayClientMessage(
                    Component.translatable(TalentToggleService.messagePrefix(talentId)
                                    + "toggle_failed." + result.name().toLowerCase(Locale.ROOT))
                            .withStyle(ChatFormatting.RED),
                    true);
        }
    }

    /**
     * Looks the player up by the local player's UUID. If no player has that UUID, the first player
     * on the server's list is used instead. It returns null only when there is no local player or
     * the list is empty.
     */
    private static ServerPlayer resolveServerPlayer(MinecraftServer server) {
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.player == null) {
            return null;
        }
        ServerPlayer player = server.getPlayerList().getPlayer(minecraft.player.getUUID());
        if (player != null) {
            return player;
        }
        if (!server.getPlayerList().getPlayers().isEmpty()) {
            return server.getPlayerList().getPlayers().getFirst();
        }
        return null;
    }
}
