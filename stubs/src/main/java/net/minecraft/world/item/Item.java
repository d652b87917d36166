// Stand-in for Minecraft's item.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.network.chat.Component;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.registries.ForgeRegistries;

public class Item implements ItemLike {
    static final Map<Block, Item> BY_BLOCK = new HashMap<>();
    /**
     * Ignores the properties; Minecraft's item takes its stack limit, durability and other
     * settings from them.
     */
    public Item(Properties properties) {}
    public static Item byBlock(Block block) { return BY_BLOCK.getOrDefault(block, Items.AIR); }
    public ItemStack m_7968_() { return new ItemStack(this); }
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {}
    public String getDescriptionId() { return "item." + String.valueOf(ForgeRegistries.ITEMS.getKey(this)).replace(':', '.'); }
    @Override public Item m_5456_() { return this; }
    @Override public String toString() { return String.valueOf(ForgeRegistries.ITEMS.getKey(this)); }

    public static class Properties {}
}
