/*
 * Registers three player attachment types in the fatepath namespace through one DeferredRegister:
 * cooldowns, channel state and cast data. Each type is built as NBT-serializable and synced to
 * clients with its class's STREAM_CODEC. Only the cooldown type adds copyOnDeath. The suppliers
 * resolve only after ATTACHMENT_TYPES has been attached to registration, so get() belongs in code
 * that runs after registry setup.
 */
package cn.jaltatro.fatepath.cast;

import cn.jaltatro.fatepath.spell.PlayerCastData;
import cn.jaltatro.fatepath.spell.PlayerChannelData;

import java.util.function.Supplier;

import net.neoforged.neoforge.attachment.AttachmentType;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

/**
 * 施法相关附件类型的注册表。
 *
 * <p>使用范围限定到 "fatepath" 命名空间。</p>
 */
public final class CastAttachments {

    /**
     * Every attachment below is registered here, so each new attachment type must go through this
     * register to be created at all.
     */
    public static final DeferredRegister<AttachmentType<?>> ATTACHMENT_TYPES =
        DeferredRegister.create(NeoForgeRegistries.ATTACHMENT_TYPES, "fatepath");

    /**
     * 每个玩家的施法技能冷却数据。
     * 死亡后保留，同步到客户端。
     */
    public static final Supplier<AttachmentType<PlayerCooldownData>> COOLDOWN_DATA =
        ATTACHMENT_TYPES.register("cast_cooldowns", () ->
            AttachmentType.serializable(PlayerCooldownData::new)
                .copyOnDeath()
                .sync(PlayerCooldownData.STREAM_CODEC)
                .build()
        );

    /**
     * Channel 通道状态。
     * 不保留在死亡后，同步到客户端。
     */
    public static final Supplier<AttachmentType<PlayerChannelData>> CHANNEL_DATA =
        ATTACHMENT_TYPES.register("channel_data", () ->
            AttachmentType.serializable(PlayerChannelData::new)
                .sync(PlayerChannelData.STREAM_CODEC)
                .build()
        );

    /**
     * 玩家施法数据。
     * 不保留在死亡后，同步到客户端。
     */
    public static final Supplier<AttachmentType<PlayerCastData>> CAST_DATA =
        ATTACHMENT_TYPES.register("cast_data", () ->
            AttachmentType.serializable(PlayerCastData::new)
                .sync(PlayerCastData.STREAM_CODEC)
                .build()
        );

    /**
     * Private constructor: the class only holds static registry entries.
     */
    private CastAttachments() {}
}
