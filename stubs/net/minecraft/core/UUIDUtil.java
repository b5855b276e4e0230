// Stand-in for Minecraft's net.minecraft.core.UUIDUtil: only what Fatepath calls.
package net.minecraft.core;

import io.netty.buffer.ByteBuf;
import java.util.UUID;

import net.minecraft.network.codec.StreamCodec;

public final class UUIDUtil {
    public static final StreamCodec<ByteBuf, UUID> STREAM_CODEC = StreamCodec.of(
        (buf, id) -> buf.writeLong(id.getMostSignificantBits()).writeLong(id.getLeastSignificantBits()),
        buf -> new UUID(buf.readLong(), buf.readLong()));

    private UUIDUtil() {
    }
}
