// Stand-in for Minecraft's NBT numeric tag base: common number conversions.
package net.minecraft.nbt;

public abstract class NumericTag implements Tag {
    public abstract long getAsLong();

    public abstract double getAsDouble();

    public int getAsInt() { return (int) getAsLong(); }

    public short getAsShort() { return (short) getAsLong(); }

    public byte getAsByte() { return (byte) getAsLong(); }

    public float getAsFloat() { return (float) getAsDouble(); }
}
