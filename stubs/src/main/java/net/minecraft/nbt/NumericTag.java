// Stand-in for Minecraft's NBT numeric tag base: common number conversions.
package net.minecraft.nbt;

public abstract class NumericTag implements Tag {
    /** A numeric tag never changes, so it is its own copy. */
    @Override public Tag copy() { return this; }

    public abstract long getAsLong();

    public abstract double getAsDouble();

    public int getAsInt() { return (int) getAsLong(); }

    public short getAsShort() { return (short) getAsLong(); }

    public byte getAsByte() { return (byte) getAsLong(); }

    public float getAsFloat() { return (float) getAsDouble(); }
}
