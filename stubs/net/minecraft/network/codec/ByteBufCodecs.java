// Stand-in for Minecraft's net.minecraft.network.codec.ByteBufCodecs: only what Fatepath calls.
package net.minecraft.network.codec;

import io.netty.buffer.ByteBuf;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.function.IntFunction;
import java.util.function.ToIntFunction;
import net.minecraft.network.FriendlyByteBuf;

public interface ByteBufCodecs {
    StreamCodec<ByteBuf, Boolean> BOOL = StreamCodec.of(ByteBuf::writeBoolean, ByteBuf::readBoolean);
    StreamCodec<ByteBuf, Integer> INT = StreamCodec.of(ByteBuf::writeInt, ByteBuf::readInt);
    StreamCodec<ByteBuf, Long> LONG = StreamCodec.of(ByteBuf::writeLong, ByteBuf::readLong);
    StreamCodec<ByteBuf, Float> FLOAT = StreamCodec.of(ByteBuf::writeFloat, ByteBuf::readFloat);
    StreamCodec<ByteBuf, Double> DOUBLE = StreamCodec.of(ByteBuf::writeDouble, ByteBuf::readDouble);
    StreamCodec<ByteBuf, Integer> VAR_INT = StreamCodec.of(FriendlyByteBuf::writeVarInt, FriendlyByteBuf::readVarInt);
    StreamCodec<ByteBuf, Long> VAR_LONG = StreamCodec.of(FriendlyByteBuf::writeVarLong, FriendlyByteBuf::readVarLong);
    /**
     * No length limit: any varint length is read, whereas Minecraft's codec caps strings at 32767
     * characters and throws beyond.
     */
    StreamCodec<ByteBuf, String> STRING_UTF8 = StreamCodec.of((buf, s) -> {
        byte[] bytes = s.getBytes(StandardCharsets.UTF_8);
        FriendlyByteBuf.writeVarInt(buf, bytes.length);
        buf.writeBytes(bytes);
    }, buf -> {
        byte[] bytes = new byte[FriendlyByteBuf.readVarInt(buf)];
        buf.readBytes(bytes);
        return new String(bytes, StandardCharsets.UTF_8);
    });

    static <B extends ByteBuf, V, C extends Collection<V>> StreamCodec<B, C> collection(IntFunction<C> factory, StreamCodec<? super B, V> element) {
        return StreamCodec.of((buf, c) -> {
            FriendlyByteBuf.writeVarInt(buf, c.size());
            c.forEach(v -> element.encode(buf, v));
        }, buf -> {
            int size = FriendlyByteBuf.readVarInt(buf);
            // The decoded count goes to the factory uncapped, where Minecraft caps the initial
            // capacity at 65536.
            C c = factory.apply(size);
            for (int i = 0; i < size; i++) {
                c.add(element.decode(buf));
            }
            return c;
        });
    }

    static <B extends ByteBuf, V> StreamCodec.CodecOperation<B, V, List<V>> list() {
        return codec -> collection(ArrayList::new, codec);
    }

    static <B extends ByteBuf, K, V, M extends Map<K, V>> StreamCodec<B, M> map(IntFunction<? extends M> factory,
            StreamCodec<? super B, K> keys, StreamCodec<? super B, V> values) {
        return StreamCodec.of((buf, m) -> {
            FriendlyByteBuf.writeVarInt(buf, m.size());
            m.forEach((k, v) -> {
                keys.encode(buf, k);
                values.encode(buf, v);
            });
        }, buf -> {
            int size = FriendlyByteBuf.readVarInt(buf);
            // As in collection, the count sizes the map directly, without Minecraft's 65536 cap.
            M m = factory.apply(size);
            for (int i = 0; i < size; i++) {
                K k = keys.decode(buf);
                m.put(k, values.decode(buf));
            }
            return m;
        });
    }

    static <T> StreamCodec<ByteBuf, T> idMapper(IntFunction<T> byId, ToIntFunction<T> toId) {
        return StreamCodec.of((buf, v) -> FriendlyByteBuf.writeVarInt(buf, toId.applyAsInt(v)), buf -> byId.apply(FriendlyByteBuf.readVarInt(buf)));
    }
}
