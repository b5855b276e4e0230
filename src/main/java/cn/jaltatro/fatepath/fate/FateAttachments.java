/*
 * Registers the "fate_data" player attachment under the "fatepath" namespace. Its value is a
 * PlayerFateData saved through NBT, carried over when the player dies, and synced to clients with
 * PlayerFateData.STREAM_CODEC.
 */
package cn.jaltatro.fatepath.fate;

import java.util.function.Supplier;

import net.neoforged.neoforge.attachment.AttachmentType;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

public final class FateAttachments {
    public static final DeferredRegister<AttachmentType<?>> ATTACHMENT_TYPES =
        DeferredRegister.create(NeoForgeRegistries.ATTACHMENT_TYPES, "fatepath");

    /**
     * The supplier resolves only after ATTACHMENT_TYPES has been registered on an event bus, so
     * calling get() before that point fails.
     */
    public static final Supplier<AttachmentType<PlayerFateData>> FATE_DATA =
        ATTACHMENT_TYPES.register("fate_data", () ->
            AttachmentType.serializable(PlayerFateData::new)
                .copyOnDeath()
                .sync(PlayerFateData.STREAM_CODEC)
                .build()
        );

    private FateAttachments() {
    }
}
