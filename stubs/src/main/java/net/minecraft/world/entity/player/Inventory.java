// Stand-in for Minecraft's player inventory: 36 slots, 0-8 the hotbar.
package net.minecraft.world.entity.player;

import net.minecraft.core.NonNullList;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

public class Inventory implements Container {
    public final Player f_35978_;
    public final NonNullList<ItemStack> items;
    public int selected;
    public Inventory(Player player) { f_35978_ = player; items = NonNullList.m_122780_(36, ItemStack.f_41583_); }
    /** A second view of the same items, as the client player's copy. */
    public Inventory(Player player, Inventory shared) { f_35978_ = player; items = shared.items; }
    /**
     * Counts only the 36 main slots; Minecraft's inventory also holds four armor slots and an
     * offhand slot, giving 41.
     */
    @Override public int m_6643_() { return items.size(); }
    @Override public ItemStack m_8020_(int slot) { return items.get(slot); }
    @Override public void setItem(int slot, ItemStack stack) { items.set(slot, stack); }
    @Override public void m_6596_() {}
    public ItemStack getSelected() { return items.get(selected); }
    public boolean add(ItemStack stack) {
        for (int i = 0; i < items.size() && !stack.m_41619_(); i++) {
            ItemStack here = items.get(i);
            if (!here.m_41619_() && here.m_150930_(stack.m_41720_())) { int moved = Math.min(stack.m_41613_(), 64 - here.m_41613_()); here.grow(moved); stack.m_41774_(moved); }
        }
        for (int i = 0; i < items.size() && !stack.m_41619_(); i++) if (items.get(i).m_41619_()) { items.set(i, stack.m_41777_()); stack.setCount(0); }
        return stack.m_41619_();
    }
}
