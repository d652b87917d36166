// Stand-in for Minecraft's item stack.
package net.minecraft.world.item;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.ItemLike;
import net.minecraftforge.registries.ForgeRegistries;

public final class ItemStack {
    public static final ItemStack f_41583_ = new ItemStack((Item) null, 0);
    private final Item item;
    private int count;
    public ItemStack(ItemLike item) { this(item, 1); }
    public ItemStack(ItemLike item, int count) { this.item = item == null ? null : item.m_5456_(); this.count = count; }
    public boolean m_41619_() { return item == null || item == Items.AIR || count <= 0; }
    public Item m_41720_() { return m_41619_() ? Items.AIR : item; }
    public int m_41613_() { return m_41619_() ? 0 : count; }
    public void setCount(int value) { count = value; }
    public void grow(int n) { count += n; }
    public void m_41774_(int n) { count -= n; }
    public ItemStack m_41777_() { return m_41619_() ? f_41583_ : new ItemStack(item, count); }
    public ItemStack copyWithCount(int n) { return m_41619_() ? f_41583_ : new ItemStack(item, n); }
    public ItemStack split(int n) { int taken = Math.min(n, m_41613_()); ItemStack part = copyWithCount(taken); m_41774_(taken); return part; }
    public boolean m_150930_(Item other) { return m_41720_() == other; }
    /**
     * Always 64 here; Minecraft returns the item's own limit, such as 1 for tools or 16 for eggs.
     */
    public int getMaxStackSize() { return 64; }
    public Component m_41786_() { return Component.m_237115_(m_41720_().getDescriptionId()); }
    public CompoundTag save(CompoundTag tag) { tag.m_128359_("id", String.valueOf(ForgeRegistries.ITEMS.getKey(m_41720_()))); tag.putByte("Count", (byte) m_41613_()); return tag; }
    public static ItemStack of(CompoundTag tag) { Item item = ForgeRegistries.ITEMS.getValue(new ResourceLocation(tag.m_128461_("id"))); return item == null ? f_41583_ : new ItemStack(item, tag.getByte("Count")); }
    @Override public String toString() { return m_41613_() + " " + m_41720_(); }
}
