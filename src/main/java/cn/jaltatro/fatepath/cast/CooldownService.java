/*
 * Pushes a server player's cooldown attachment to clients through NeoForge's entity attachment
 * sync.
 */
package cn.jaltatro.fatepath.cast;

import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.attachment.AttachmentSync;

/**
 * 将冷却附件变更同步到相关客户端的辅助类。
 */
public final class CooldownService {

    private CooldownService() {}

    /**
     * 将给定玩家的冷却附件同步到客户端。
     */
    public static void sync(ServerPlayer player) {
        try {
            // An UnsupportedOperationException is swallowed, so the client keeps its old copy
            // instead of the caller failing.
            AttachmentSync.syncEntityUpdate(player, CastAttachments.COOLDOWN_DATA.get());
        } catch (UnsupportedOperationException ignored) {
            // 不支持同步时忽略
        }
    }
}
