// Stand-in for Minecraft's net.minecraft.network.FriendlyByteBuf: only what Fatepath calls (a real netty buffer underneath).
package net.minecraft.network;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.DuplicatedByteBuf;
import net.minecraft.resources.ResourceLocation;

/**
 * Shares the source's bytes through netty's duplicate view but keeps its own indices, whereas the
 * host's version moves the source's indices.
 */
@SuppressWarnings("deprecation")
public class FriendlyByteBuf extends DuplicatedByteBuf {
    public FriendlyByteBuf(ByteBuf source) {
        super(source);
    }

    public static void writeVarInt(ByteBuf buf, int value) {
        while ((value & ~0x7F) != 0) {
            buf.writeByte(value & 0x7F | 0x80);
            value >>>= 7;
        }
        buf.writeByte(value);
    }

    public static int readVarInt(ByteBuf buf) {
        int value = 0;
        for (int shift = 0; ; shift += 7) {
            byte b = buf.readByte();
            value |= (b & 0x7F) << shift;
            if ((b & 0x80) == 0) {
                return value;
            }
            // Allows a sixth byte before failing, where the host stops at five; readVarLong
            // likewise allows eleven against the host's ten.
            if (shift > 28) {
                throw new RuntimeException("VarInt too big");
            }
        }
    }

    public static void writeVarLong(ByteBuf buf, long value) {
        while ((value & ~0x7FL) != 0) {
            buf.writeByte((int) (value & 0x7F) | 0x80);
            value >>>= 7;
        }
        buf.writeByte((int) value);
    }

    public static long readVarLong(ByteBuf buf) {
        long value = 0;
        for (int shift = 0; ; shift += 7) {
            byte b = buf.readByte();
            value |= (long) (b & 0x7F) << shift;
            if ((b & 0x80) == 0) {
                return value;
            }
            if (shift > 63) {
                throw new RuntimeException("VarLong too big");
            }
        }
    }

    public FriendlyByteBuf writeVarInt(int value) {
        writeVarInt(this, value);
        return this;
    }

    public int readVarInt() {
        return readVarInt(this);
    }

    public FriendlyByteBuf writeVarLong(long value) {
        writeVarLong(this, value);
        return this;
    }

    public long readVarLong() {
        return readVarLong(this);
    }

    public FriendlyByteBuf writeUtf(String value) {
        net.minecraft.network.codec.ByteBufCodecs.STRING_UTF8.encode(this, value);
        return this;
    }

    public String readUtf() {
        return net.minecraft.network.codec.ByteBufCodecs.STRING_UTF8.decode(this);
    }

    public FriendlyByteBuf writeResourceLocation(ResourceLocation id) {
        return writeUtf(id.toString());
    }

    public ResourceLocation readResourceLocation() {
        return ResourceLocation.parse(readUtf());
    }
}
