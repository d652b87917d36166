// Stand-in for Minecraft's NBT tag type: a single byte value (id 1).
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public class ByteTag extends NumericTag {
    private final byte value;

    public ByteTag(byte value) { this.value = value; }

    /**
     * Builds a new tag on every call; Minecraft's valueOf returns a cached instance for each byte.
     */
    public static ByteTag valueOf(byte value) { return new ByteTag(value); }

    @Override public byte getId() { return 1; }

    @Override public void write(DataOutput out) throws IOException { out.writeByte(value); }

    @Override public long getAsLong() { return value; }

    @Override public double getAsDouble() { return value; }

    @Override public boolean equals(Object o) { return o instanceof ByteTag t && t.value == value; }

    @Override public int hashCode() { return Byte.hashCode(value); }

    @Override public String toString() { return value + "b"; }
}
