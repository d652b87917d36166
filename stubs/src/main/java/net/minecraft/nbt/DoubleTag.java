// Stand-in for Minecraft's NBT tag type: a single double value (id 6).
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public class DoubleTag extends NumericTag {
    private final double value;

    public DoubleTag(double value) { this.value = value; }

    public static DoubleTag m_128500_(double value) { return new DoubleTag(value); }

    @Override public byte getId() { return 6; }

    @Override public void write(DataOutput out) throws IOException { out.writeDouble(value); }

    /**
     * getAsInt narrows this long, so values past the int range wrap; Minecraft's clamps them.
     */
    @Override public long getAsLong() { return (long) Math.floor(value); }

    @Override public double getAsDouble() { return value; }

    @Override public boolean equals(Object o) { return o instanceof DoubleTag t && Double.compare(t.value, value) == 0; }

    @Override public int hashCode() { return Double.hashCode(value); }

    @Override public String toString() { return value + "d"; }
}
