// Stand-in for Minecraft's NBT tag interface: id, binary write/read and copy.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public interface Tag {
    byte getId();

    void write(DataOutput out) throws IOException;

    Tag copy();

    /** Reads the payload of a tag with the given type id. */
    static Tag read(byte id, DataInput in) throws IOException {
        switch (id) {
            case 1: return ByteTag.valueOf(in.readByte());
            case 2: return ShortTag.valueOf(in.readShort());
            case 3: return IntTag.valueOf(in.readInt());
            case 4: return LongTag.valueOf(in.readLong());
            case 5: return FloatTag.valueOf(in.readFloat());
            case 6: return DoubleTag.m_128500_(in.readDouble());
            case 7: {
                byte[] a = new byte[in.readInt()];
                in.readFully(a);
                return new ByteArrayTag(a);
            }
            case 8: return StringTag.valueOf(in.readUTF());
            case 9: return ListTag.readPayload(in);
            case 10: return CompoundTag.readPayload(in);
            case 11: {
                int[] a = new int[in.readInt()];
                for (int i = 0; i < a.length; i++) a[i] = in.readInt();
                return new IntArrayTag(a);
            }
            case 12: {
                long[] a = new long[in.readInt()];
                for (int i = 0; i < a.length; i++) a[i] = in.readLong();
                return new LongArrayTag(a);
            }
            // Id 0 lands here and throws; Minecraft reads id 0 as the end tag rather than failing.
            default: throw new IOException("Unknown NBT tag type " + id);
        }
    }
}
