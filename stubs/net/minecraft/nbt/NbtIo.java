// Stand-in for Minecraft's net.minecraft.nbt.NbtIo: reads a gzipped binary NBT file (as structure templates are stored).
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

public class NbtIo {
    public static CompoundTag readCompressed(InputStream in, NbtAccounter accounter) throws IOException {
        DataInputStream data = new DataInputStream(new GZIPInputStream(in));
        byte type = data.readByte();
        data.readUTF();
        // A non-compound root throws ClassCastException here; the host throws an IOException.
        return (CompoundTag) read(type, data);
    }

    private static Tag read(byte type, DataInput in) throws IOException {
        switch (type) {
            case Tag.TAG_BYTE: return new ValueTag(type, in.readByte());
            case Tag.TAG_SHORT: return new ValueTag(type, in.readShort());
            case Tag.TAG_INT: return new ValueTag(type, in.readInt());
            case Tag.TAG_LONG: return new ValueTag(type, in.readLong());
            case Tag.TAG_FLOAT: return new ValueTag(type, in.readFloat());
            case Tag.TAG_DOUBLE: return new ValueTag(type, in.readDouble());
            case Tag.TAG_STRING: return new ValueTag(type, in.readUTF());
            case Tag.TAG_LIST: {
                byte element = in.readByte();
                ListTag list = new ListTag();
                for (int i = in.readInt(); i > 0; i--) {
                    list.add(read(element, in));
                }
                return list;
            }
            case Tag.TAG_COMPOUND: {
                CompoundTag compound = new CompoundTag();
                for (byte t; (t = in.readByte()) != Tag.TAG_END; ) {
                    compound.put(in.readUTF(), read(t, in));
                }
                return compound;
            }
            // Byte, int and long arrays (types 7, 11, 12) end here, though the host reads them.
            default: throw new IOException("Unsupported NBT tag type " + type);
        }
    }
}
