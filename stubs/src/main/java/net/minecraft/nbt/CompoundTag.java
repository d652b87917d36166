// Stand-in for Minecraft's NBT tag type: a compound of named tags (id 10).
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Pattern;

public class CompoundTag implements Tag {
    private static final Pattern SIMPLE_KEY = Pattern.compile("[A-Za-z0-9._+-]+");
    /**
     * Keeps insertion order, so write follows put order; Minecraft's compound uses a plain hash
     * map.
     */
    private final Map<String, Tag> tags = new LinkedHashMap<>();

    public CompoundTag() {}

    // ---- UUID ----

    /** getUUID */
    public UUID m_128342_(String key) {
        int[] a = m_128465_(key);
        if (a.length != 4) throw new IllegalArgumentException("Expected UUID-Array to be of length 4, but found " + a.length);
        return new UUID((long) a[0] << 32 | (a[1] & 0xFFFFFFFFL), (long) a[2] << 32 | (a[3] & 0xFFFFFFFFL));
    }

    /** hasUUID */
    public boolean m_128403_(String key) {
        return tags.get(key) instanceof IntArrayTag t && t.getAsIntArray().length == 4;
    }

    /** putUUID */
    public void m_128362_(String key, UUID id) {
        long m = id.getMostSignificantBits(), l = id.getLeastSignificantBits();
        m_128365_(key, new IntArrayTag(new int[] {(int) (m >> 32), (int) m, (int) (l >> 32), (int) l}));
    }

    // ---- put ----

    /** putLong */
    public void m_128356_(String key, long v) { tags.put(key, LongTag.valueOf(v)); }

    /** putString */
    public void m_128359_(String key, String v) { tags.put(key, StringTag.valueOf(v)); }

    /** put: returns the previous tag or null */
    public Tag m_128365_(String key, Tag tag) { return tags.put(key, tag); }

    /** putIntArray */
    public void m_128385_(String key, int[] v) { tags.put(key, new IntArrayTag(v)); }

    /** putInt */
    public void m_128405_(String key, int v) { tags.put(key, IntTag.valueOf(v)); }

    public void putBoolean(String key, boolean v) { putByte(key, (byte) (v ? 1 : 0)); }

    public void putByte(String key, byte v) { tags.put(key, ByteTag.valueOf(v)); }

    public void putDouble(String key, double v) { tags.put(key, DoubleTag.m_128500_(v)); }

    // ---- get / contains ----

    /** get */
    public Tag m_128423_(String key) { return tags.get(key); }

    /** contains(key, type); type 99 matches any numeric tag */
    public boolean m_128425_(String key, int type) {
        Tag t = tags.get(key);
        if (t == null) return false;
        int id = t.getId();
        return id == type || (type == 99 && id >= 1 && id <= 6);
    }

    /** getList(key, elementType) */
    public ListTag m_128437_(String key, int elementType) {
        if (tags.get(key) instanceof ListTag l && (l.isEmpty() || l.getElementType() == elementType)) return l;
        return new ListTag();
    }

    /** contains */
    public boolean m_128441_(String key) { return tags.containsKey(key); }

    /** getInt */
    public int m_128451_(String key) { return tags.get(key) instanceof NumericTag n ? n.getAsInt() : 0; }

    /** getLong */
    public long m_128454_(String key) { return tags.get(key) instanceof NumericTag n ? n.getAsLong() : 0L; }

    /** getString */
    public String m_128461_(String key) { return tags.get(key) instanceof StringTag s ? s.getAsString() : ""; }

    /** getIntArray */
    public int[] m_128465_(String key) { return tags.get(key) instanceof IntArrayTag a ? a.getAsIntArray() : new int[0]; }

    /** getLongArray */
    public long[] m_128467_(String key) { return tags.get(key) instanceof LongArrayTag a ? a.getAsLongArray() : new long[0]; }

    /** getCompound */
    public CompoundTag m_128469_(String key) { return tags.get(key) instanceof CompoundTag c ? c : new CompoundTag(); }

    public boolean getBoolean(String key) { return getByte(key) != 0; }

    public byte getByte(String key) { return tags.get(key) instanceof NumericTag n ? n.getAsByte() : 0; }

    public double getDouble(String key) { return tags.get(key) instanceof NumericTag n ? n.getAsDouble() : 0.0; }

    // ---- misc ----

    public Set<String> getAllKeys() { return tags.keySet(); }

    public void remove(String key) { tags.remove(key); }

    public boolean isEmpty() { return tags.isEmpty(); }

    public int size() { return tags.size(); }

    @Override public byte getId() { return 10; }

    @Override public void write(DataOutput out) throws IOException {
        for (Map.Entry<String, Tag> e : tags.entrySet()) {
            Tag t = e.getValue();
            out.writeByte(t.getId());
            out.writeUTF(e.getKey());
            t.write(out);
        }
        out.writeByte(0);
    }

    /**
     * Reads to the end byte with no depth limit; Minecraft's reader throws past a nesting depth of
     * 512.
     */
    static CompoundTag readPayload(DataInput in) throws IOException {
        CompoundTag c = new CompoundTag();
        byte id;
        while ((id = in.readByte()) != 0) {
            String name = in.readUTF();
            c.tags.put(name, Tag.read(id, in));
        }
        return c;
    }

    @Override public CompoundTag copy() {
        CompoundTag c = new CompoundTag();
        tags.forEach((k, v) -> c.tags.put(k, v.copy()));
        return c;
    }

    @Override public boolean equals(Object o) { return o instanceof CompoundTag c && c.tags.equals(tags); }

    @Override public int hashCode() { return tags.hashCode(); }

    @Override public String toString() {
        StringBuilder sb = new StringBuilder("{");
        for (Map.Entry<String, Tag> e : tags.entrySet()) {
            if (sb.length() > 1) sb.append(',');
            String k = e.getKey();
            sb.append(SIMPLE_KEY.matcher(k).matches() ? k : StringTag.quote(k)).append(':').append(e.getValue());
        }
        return sb.append('}').toString();
    }
}
