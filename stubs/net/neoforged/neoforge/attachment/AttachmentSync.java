// Stand-in for NeoForge's net.neoforged.neoforge.attachment.AttachmentSync: sends an entity's attachment through its
// sync codec over a real buffer and sets the decoded copy on the client's copy of that entity.
package net.neoforged.neoforge.attachment;

import io.netty.buffer.Unpooled;
import java.util.function.Function;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.entity.Entity;

public final class AttachmentSync {
    /** The client's copy of a server entity (set by the client side of the stand-in); null when no client holds it. */
    public static Function<Entity, Entity> clientCopy = standin.Connection::clientCopy;

    private AttachmentSync() {
    }

    public static <T> void syncEntityUpdate(Entity entity, AttachmentType<T> type) {
        if (type.syncCodec() == null) {
            throw new UnsupportedOperationException("Attachment type is not synced");
        }
        if (entity.level().isClientSide()) {
            throw new UnsupportedOperationException("Sync is only sent from the server");
        }
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.buffer(), entity.registryAccess());
        type.syncCodec().encode(buf, entity.getData(type));
        T copy = type.syncCodec().decode(buf);
        Entity target = clientCopy.apply(entity);
        if (target != null) {
            target.setData(type, copy);
        }
    }
}
