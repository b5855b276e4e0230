/*
 * Registers the two attachment types under "fatepath": mana_data for players and entity_mana for
 * other mobs. Both serialize through their INBTSerializable data classes, so they are saved with
 * the entity. Only the player attachment is copied across death and synced to the client, using
 * PlayerManaData.STREAM_CODEC.
 */
package cn.jaltatro.fatepath.mana;

import java.util.function.Supplier;

import net.neoforged.neoforge.attachment.AttachmentType;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

/**
 * 模组 AttachmentType 注册表。
 * 玩家魔力走 "fatepath:mana_data"（PlayerManaData），生物自身魔力走 "fatepath:entity_mana"（EntityManaData）。
 */
public final class ManaAttachments {

    public static final DeferredRegister<AttachmentType<?>> ATTACHMENT_TYPES =
            DeferredRegister.create(NeoForgeRegistries.ATTACHMENT_TYPES, "fatepath");

    /**
     * copyOnDeath carries current mana and the emerald staff binding over to the respawned player.
     * Registering sync is what makes the AttachmentSync call in ManaService.sync work.
     */
    public static final Supplier<AttachmentType<PlayerManaData>> MANA_DATA = ATTACHMENT_TYPES.register(
            "mana_data",
            () -> AttachmentType.serializable(PlayerManaData::new)
                    .copyOnDeath()
                    .sync(PlayerManaData.STREAM_CODEC)
                    .build()
    );

    /**
     * 生物自身魔力容器。玩家不走这条附件——玩家的魔力以 mana_data 为准。
     * 不 copyOnDeath，也不自动同步到客户端。
     */
    public static final Supplier<AttachmentType<EntityManaData>> ENTITY_MANA = ATTACHMENT_TYPES.register(
            "entity_mana",
            () -> AttachmentType.serializable(EntityManaData::new).build()
    );

    private ManaAttachments() {
    }
}
