// Stand-in for Minecraft's NBT tag type: a single short value (id 2).
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public class ShortTag extends NumericTag {
    private final short value;

    public ShortTag(short value) { this.value = value; }

    /**
     * Builds a new tag on every call; Minecraft's valueOf returns cached instances for small
     * values.
     */
    public static ShortTag valueOf(short value) { return new ShortTag(value); }

    @Override public byte getId() { return 2; }

    @Override public void write(DataOutput out) throws IOException { out.writeShort(value); }

    @Override public long getAsLong() { return value; }

    @Override public double getAsDouble() { return value; }

    @Override public boolean equals(Object o) { return o instanceof ShortTag t && t.value == value; }

    @Override public int hashCode() { return Short.hashCode(value); }

    @Override public String toString() { return value + "s"; }
}
