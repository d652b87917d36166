// Stand-in for Minecraft's menu slot.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class Slot {
    public final Container container;
    private final int slot;
    public final int x, y;
    public int index;
    public Slot(Container container, int slot, int x, int y) { this.container = container; this.slot = slot; this.x = x; this.y = y; }
    public int getContainerSlot() { return slot; }
    public ItemStack m_7993_() { return container.m_8020_(slot); }
    public boolean m_6657_() { return !m_7993_().m_41619_(); }
    public void m_5852_(ItemStack stack) { container.setItem(slot, stack); m_6654_(); }
    public void m_6654_() { container.m_6596_(); }
    public boolean m_5857_(ItemStack stack) { return true; }
    public boolean m_8010_(Player player) { return true; }
    public int getMaxStackSize() { return 64; }
    /**
     * Splits the stack directly instead of going through the container's removeItem as Minecraft's
     * slot does.
     */
    public ItemStack remove(int amount) { return m_7993_().split(amount); }
}
