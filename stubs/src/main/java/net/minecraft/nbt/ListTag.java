// Stand-in for Minecraft's NBT tag type: a list of tags of one element type (id 9).
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

public class ListTag extends AbstractList<Tag> implements Tag {
    private final List<Tag> list = new ArrayList<>();
    private byte type;

    public ListTag() {}

    /** Type id of the elements, or 0 when empty. */
    public byte getElementType() { return type; }

    private void check(Tag tag) {
        if (tag == null || tag.getId() == 0) throw new IllegalArgumentException("Invalid tag for list: " + tag);
        if (type != 0 && tag.getId() != type)
            throw new UnsupportedOperationException("Trying to add tag of type " + tag.getId() + " to list of " + type);
    }

    @Override public Tag get(int i) { return list.get(i); }

    @Override public int size() { return list.size(); }

    @Override public void add(int i, Tag tag) {
        check(tag);
        list.add(i, tag);
        type = tag.getId();
    }

    @Override public Tag set(int i, Tag tag) {
        // Replacing the only element may change the list's type here; Minecraft rejects any tag
        // whose type differs.
        if (list.size() == 1 && i == 0 && tag != null && tag.getId() != 0) {
            type = tag.getId();
        } else {
            check(tag);
        }
        return list.set(i, tag);
    }

    @Override public Tag remove(int i) {
        Tag old = list.remove(i);
        if (list.isEmpty()) type = 0;
        return old;
    }

    @Override public void clear() {
        list.clear();
        type = 0;
    }

    /** getCompound(i): the compound at i, or a new empty one. */
    public CompoundTag m_128728_(int i) {
        if (i >= 0 && i < list.size() && list.get(i) instanceof CompoundTag c) return c;
        return new CompoundTag();
    }

    /** getDouble(i): the double at i, or 0. */
    public double m_128772_(int i) {
        if (i >= 0 && i < list.size() && list.get(i) instanceof DoubleTag d) return d.getAsDouble();
        return 0.0;
    }

    @Override public byte getId() { return 9; }

    @Override public void write(DataOutput out) throws IOException {
        out.writeByte(list.isEmpty() ? 0 : type);
        out.writeInt(list.size());
        for (Tag t : list) t.write(out);
    }

    /**
     * No depth limit here, unlike Minecraft's reader, which throws past a depth of 512.
     */
    static ListTag readPayload(DataInput in) throws IOException {
        byte elem = in.readByte();
        int n = in.readInt();
        if (elem == 0 && n > 0) throw new IOException("Missing type on ListTag");
        ListTag l = new ListTag();
        for (int i = 0; i < n; i++) l.add(Tag.read(elem, in));
        return l;
    }

    @Override public ListTag copy() {
        ListTag l = new ListTag();
        for (Tag t : list) l.add(t.copy());
        return l;
    }

    @Override public boolean equals(Object o) { return o instanceof ListTag && super.equals(o); }

    @Override public int hashCode() { return super.hashCode(); }

    @Override public String toString() {
        StringBuilder sb = new StringBuilder("[");
        for (int i = 0; i < list.size(); i++) sb.append(i > 0 ? "," : "").append(list.get(i));
        return sb.append(']').toString();
    }
}
