// Stand-in for NeoForge's net.neoforged.neoforge.attachment.AttachmentHolder: per-holder storage, saved to and loaded from NBT.
package net.neoforged.neoforge.attachment;

import java.util.IdentityHashMap;
import java.util.Map;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

public abstract class AttachmentHolder implements IAttachmentHolder {
    final Map<AttachmentType<?>, Object> attachments = new IdentityHashMap<>();

    @Override
    public boolean hasData(AttachmentType<?> type) {
        return attachments.containsKey(type);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T getData(AttachmentType<T> type) {
        return (T) attachments.computeIfAbsent(type, t -> type.defaultValue.get());
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T setData(AttachmentType<T> type, T data) {
        return (T) attachments.put(type, data);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T removeData(AttachmentType<T> type) {
        return (T) attachments.remove(type);
    }

    /** The serializable attachments under their registry ids. */
    public CompoundTag serializeAttachments(HolderLookup.Provider provider) {
        CompoundTag tag = new CompoundTag();
        attachments.forEach((type, value) -> {
            ResourceLocation id = NeoForgeRegistries.ATTACHMENT_TYPES.getKey(type);
            if (type.serializer != null && id != null) {
                tag.put(id.toString(), type.write(value, provider));
            }
        });
        return tag;
    }

    public void deserializeAttachments(HolderLookup.Provider provider, CompoundTag tag) {
        for (String key : tag.getAllKeys()) {
            AttachmentType<?> type = NeoForgeRegistries.ATTACHMENT_TYPES.get(ResourceLocation.parse(key));
            // Unknown or unserializable ids are skipped silently, where NeoForge logs an error
            // before skipping them.
            if (type != null && type.serializer != null) {
                attachments.put(type, type.read(tag.get(key), provider));
            }
        }
    }

    /** Copies to another holder through the serializer: on a death clone only the copyOnDeath ones. */
    public void copyAttachmentsTo(AttachmentHolder target, HolderLookup.Provider provider, boolean wasDeath) {
        attachments.forEach((type, value) -> {
            if (type.serializer != null && (!wasDeath || type.copyOnDeath)) {
                target.attachments.put(type, type.read(type.write(value, provider), provider));
            }
        });
    }
}
