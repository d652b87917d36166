// Stand-in for Minecraft's NBT tag type: a single float value (id 5).
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public class FloatTag extends NumericTag {
    private final float value;

    public FloatTag(float value) { this.value = value; }

    public static FloatTag valueOf(float value) { return new FloatTag(value); }

    @Override public byte getId() { return 5; }

    @Override public void write(DataOutput out) throws IOException { out.writeFloat(value); }

    /**
     * getAsInt narrows this long, so values past the int range wrap; Minecraft's clamps them.
     */
    @Override public long getAsLong() { return (long) Math.floor(value); }

    @Override public double getAsDouble() { return value; }

    @Override public boolean equals(Object o) { return o instanceof FloatTag t && Float.compare(t.value, value) == 0; }

    @Override public int hashCode() { return Float.hashCode(value); }

    @Override public String toString() { return value + "f"; }
}
