// Stand-in for Minecraft's NBT tag type: a string value (id 8).
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public class StringTag implements Tag {
    private final String value;

    public StringTag(String value) { this.value = value == null ? "" : value; }

    public static StringTag valueOf(String value) { return new StringTag(value); }

    public String getAsString() { return value; }

    @Override public byte getId() { return 8; }

    @Override public void write(DataOutput out) throws IOException { out.writeUTF(value); }

    @Override public Tag copy() { return this; }

    @Override public boolean equals(Object o) { return o instanceof StringTag t && t.value.equals(value); }

    @Override public int hashCode() { return value.hashCode(); }

    @Override public String toString() { return quote(value); }

    /** Quotes a string SNBT style, escaping backslashes and double quotes. */
    public static String quote(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}
