// Stand-in for NeoForge's net.neoforged.neoforge.attachment.AttachmentType: only what Fatepath calls.
package net.neoforged.neoforge.attachment;

import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.Tag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.neoforged.neoforge.common.util.INBTSerializable;

public final class AttachmentType<T> {
    final Supplier<T> defaultValue;
    final Function<HolderLookup.Provider, Function<T, Tag>> serializer;
    final Function<HolderLookup.Provider, Function<Tag, T>> deserializer;
    final boolean copyOnDeath;
    final StreamCodec<? super RegistryFriendlyByteBuf, T> syncCodec;

    private AttachmentType(Builder<T> builder) {
        this.defaultValue = builder.defaultValue;
        this.serializer = builder.serializer;
        this.deserializer = builder.deserializer;
        this.copyOnDeath = builder.copyOnDeath;
        this.syncCodec = builder.syncCodec;
    }

    Tag write(Object value, HolderLookup.Provider provider) {
        @SuppressWarnings("unchecked") T t = (T) value;
        return serializer.apply(provider).apply(t);
    }

    T read(Tag tag, HolderLookup.Provider provider) {
        return deserializer.apply(provider).apply(tag);
    }

    StreamCodec<? super RegistryFriendlyByteBuf, T> syncCodec() {
        return syncCodec;
    }

    public static <T> Builder<T> builder(Supplier<T> defaultValue) {
        return new Builder<>(defaultValue);
    }

    @SuppressWarnings("unchecked")
    public static <S extends Tag, T extends INBTSerializable<S>> Builder<T> serializable(Supplier<T> defaultValue) {
        Builder<T> builder = new Builder<>(defaultValue);
        builder.serializer = provider -> value -> value.serializeNBT(provider);
        builder.deserializer = provider -> tag -> {
            T value = defaultValue.get();
            value.deserializeNBT(provider, (S) tag);
            return value;
        };
        return builder;
    }

    public static final class Builder<T> {
        private final Supplier<T> defaultValue;
        private Function<HolderLookup.Provider, Function<T, Tag>> serializer;
        private Function<HolderLookup.Provider, Function<Tag, T>> deserializer;
        private boolean copyOnDeath;
        private StreamCodec<? super RegistryFriendlyByteBuf, T> syncCodec;

        private Builder(Supplier<T> defaultValue) {
            this.defaultValue = defaultValue;
        }

        public Builder<T> copyOnDeath() {
            if (serializer == null) {
                throw new IllegalStateException("copyOnDeath requires a serializer");
            }
            this.copyOnDeath = true;
            return this;
        }

        public Builder<T> sync(StreamCodec<? super RegistryFriendlyByteBuf, T> codec) {
            this.syncCodec = codec;
            return this;
        }

        public AttachmentType<T> build() {
            return new AttachmentType<>(this);
        }
    }
}
