// Stand-in for Minecraft's NBT tag type: a single int value (id 3).
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public class IntTag extends NumericTag {
    private final int value;

    public IntTag(int value) { this.value = value; }

    /**
     * Builds a new tag on every call; Minecraft's valueOf returns cached instances for small
     * values.
     */
    public static IntTag valueOf(int value) { return new IntTag(value); }

    @Override public byte getId() { return 3; }

    @Override public void write(DataOutput out) throws IOException { out.writeInt(value); }

    @Override public long getAsLong() { return value; }

    @Override public double getAsDouble() { return value; }

    @Override public boolean equals(Object o) { return o instanceof IntTag t && t.value == value; }

    @Override public int hashCode() { return Integer.hashCode(value); }

    @Override public String toString() { return String.valueOf(value); }
}
