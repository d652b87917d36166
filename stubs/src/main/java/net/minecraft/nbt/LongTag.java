// Stand-in for Minecraft's NBT tag type: a single long value (id 4).
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public class LongTag extends NumericTag {
    private final long value;

    public LongTag(long value) { this.value = value; }

    /**
     * Builds a new tag on every call; Minecraft's valueOf returns cached instances for small
     * values.
     */
    public static LongTag valueOf(long value) { return new LongTag(value); }

    @Override public byte getId() { return 4; }

    @Override public void write(DataOutput out) throws IOException { out.writeLong(value); }

    @Override public long getAsLong() { return value; }

    @Override public double getAsDouble() { return value; }

    @Override public boolean equals(Object o) { return o instanceof LongTag t && t.value == value; }

    @Override public int hashCode() { return Long.hashCode(value); }

    @Override public String toString() { return value + "L"; }
}
