// Stand-in for Forge's menu slot over an item handler.
package net.minecraftforge.items;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

public class SlotItemHandler extends Slot {
    private final IItemHandler handler;
    public SlotItemHandler(IItemHandler handler, int index, int x, int y) { super(null, index, x, y); this.handler = handler; }
    @Override public ItemStack m_7993_() { return handler.getStackInSlot(getContainerSlot()); }
    /**
     * This stub casts to ItemStackHandler; Forge's SlotItemHandler casts to
     * IItemHandlerModifiable.
     */
    @Override public void m_5852_(ItemStack stack) { ((ItemStackHandler) handler).setStackInSlot(getContainerSlot(), stack); }
    @Override public void m_6654_() {}
    @Override public boolean m_5857_(ItemStack stack) { return !stack.m_41619_() && handler.isItemValid(getContainerSlot(), stack); }
    @Override public boolean m_8010_(Player player) { return !handler.extractItem(getContainerSlot(), 1, true).m_41619_(); }
    @Override public int getMaxStackSize() { return handler.getSlotLimit(getContainerSlot()); }
    @Override public ItemStack remove(int amount) { return handler.extractItem(getContainerSlot(), amount, false); }
}
