// Stand-in for Minecraft's container of item stacks.
package net.minecraft.world;

import net.minecraft.world.item.ItemStack;

public interface Container {
    int m_6643_();
    ItemStack m_8020_(int slot);
    void setItem(int slot, ItemStack stack);
    void m_6596_();
}
