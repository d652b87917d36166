// Stand-in for Forge's plain item handler: a list of stacks, saved as NBT.
package net.minecraftforge.items;

import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.item.ItemStack;

public class ItemStackHandler implements IItemHandler {
    protected NonNullList<ItemStack> stacks;
    public ItemStackHandler(int size) { stacks = NonNullList.m_122780_(size, ItemStack.f_41583_); }
    @Override public int getSlots() { return stacks.size(); }
    @Override public ItemStack getStackInSlot(int slot) { return stacks.get(slot); }
    public void setStackInSlot(int slot, ItemStack stack) { stacks.set(slot, stack); onContentsChanged(slot); }
    @Override public int getSlotLimit(int slot) { return 64; }
    @Override public boolean isItemValid(int slot, ItemStack stack) { return true; }
    protected void onContentsChanged(int slot) {}

    @Override public ItemStack insertItem(int slot, ItemStack stack, boolean simulate) {
        if (stack.m_41619_() || !isItemValid(slot, stack)) return stack;
        ItemStack here = stacks.get(slot);
        // Only the item is compared, so stacks with different tags merge and the slot takes the
        // incoming tag; Forge's ItemStackHandler also requires equal tags.
        if (!here.m_41619_() && !here.m_150930_(stack.m_41720_())) return stack;
        int room = Math.min(getSlotLimit(slot), stack.getMaxStackSize()) - here.m_41613_();
        if (room <= 0) return stack;
        int moved = Math.min(room, stack.m_41613_());
        if (!simulate) { stacks.set(slot, stack.copyWithCount(here.m_41613_() + moved)); onContentsChanged(slot); }
        return moved == stack.m_41613_() ? ItemStack.f_41583_ : stack.copyWithCount(stack.m_41613_() - moved);
    }

    @Override public ItemStack extractItem(int slot, int amount, boolean simulate) {
        ItemStack here = stacks.get(slot);
        if (amount <= 0 || here.m_41619_()) return ItemStack.f_41583_;
        int taken = Math.min(amount, here.m_41613_());
        if (!simulate) { stacks.set(slot, here.copyWithCount(here.m_41613_() - taken)); onContentsChanged(slot); }
        return here.copyWithCount(taken);
    }

    public CompoundTag serializeNBT() {
        ListTag items = new ListTag();
        for (int i = 0; i < stacks.size(); i++) {
            if (stacks.get(i).m_41619_()) continue;
            CompoundTag item = new CompoundTag();
            item.m_128405_("Slot", i);
            items.add(stacks.get(i).save(item));
        }
        CompoundTag tag = new CompoundTag();
        tag.m_128365_("Items", items);
        tag.m_128405_("Size", stacks.size());
        return tag;
    }

    public void deserializeNBT(CompoundTag tag) {
        // Without Size the old list stays and unlisted slots keep their stacks; Forge resets every
        // slot to empty then.
        if (tag.m_128441_("Size")) stacks = NonNullList.m_122780_(tag.m_128451_("Size"), ItemStack.f_41583_);
        ListTag items = tag.m_128437_("Items", 10);
        for (int i = 0; i < items.size(); i++) {
            int slot = items.m_128728_(i).m_128451_("Slot");
            if (slot >= 0 && slot < stacks.size()) stacks.set(slot, ItemStack.of(items.m_128728_(i)));
        }
    }
}
