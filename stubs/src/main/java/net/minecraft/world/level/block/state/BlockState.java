// Stand-in for Minecraft's block state: a block and its property values.
package net.minecraft.world.level.block.state;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.material.MapColor;

public class BlockState {
    private final Block block;
    private final Map<Property<?>, Comparable<?>> values;
    public BlockState(Block block, Map<Property<?>, Comparable<?>> values) { this.block = block; this.values = values; }
    public Block m_60734_() { return block; }
    public boolean m_60795_() { return block.properties().air; }
    /**
     * Ignores the context; Minecraft also refuses when the held item is this block's item.
     */
    public boolean m_60629_(BlockPlaceContext context) { return block.properties().replaceable; }
    public boolean m_204336_(TagKey<Block> tag) { return tag.contains(block); }
    public MapColor m_284242_(BlockGetter level, BlockPos pos) { return block.properties().color; }
    public Map<Property<?>, Comparable<?>> getValues() { return values; }

    @SuppressWarnings("unchecked")
    public <T extends Comparable<T>> T m_61143_(Property<T> property) {
        if (!values.containsKey(property)) throw new IllegalArgumentException("Cannot get property " + property.getName() + " as it does not exist in " + block);
        return (T) values.get(property);
    }

    /**
     * Accepts any value, where Minecraft throws for one that is not among the property's possible
     * values.
     */
    public <T extends Comparable<T>, V extends T> BlockState m_61124_(Property<T> property, V value) {
        if (!values.containsKey(property)) throw new IllegalArgumentException("Cannot set property " + property.getName() + " as it does not exist in " + block);
        Map<Property<?>, Comparable<?>> next = new LinkedHashMap<>(values);
        next.put(property, value);
        return new BlockState(block, next);
    }

    @Override public boolean equals(Object o) { return o instanceof BlockState s && s.block == block && s.values.equals(values); }
    @Override public int hashCode() { return block.hashCode() * 31 + values.hashCode(); }
    @Override public String toString() {
        StringBuilder text = new StringBuilder(block.toString());
        if (!values.isEmpty()) { text.append('['); values.forEach((p, v) -> text.append(p.getName()).append('=').append(v).append(',')); text.setCharAt(text.length() - 1, ']'); }
        return text.toString();
    }
}
