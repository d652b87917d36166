// Stand-in for Minecraft's container menu: slots, synced data and shift-click moving.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.core.NonNullList;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public abstract class AbstractContainerMenu {
    public final NonNullList<Slot> f_38839_ = NonNullList.m_122779_();
    public final int f_38840_;
    private final MenuType<?> type;
    private final List<ContainerData> data = new ArrayList<>();
    protected AbstractContainerMenu(@Nullable MenuType<?> type, int id) { this.type = type; this.f_38840_ = id; }
    public MenuType<?> getType() { return type; }
    public List<ContainerData> dataSlots() { return data; }
    protected void m_38884_(ContainerData values) { data.add(values); }
    protected Slot m_38897_(Slot slot) { slot.index = f_38839_.size(); f_38839_.add(slot); return slot; }
    public boolean m_6366_(Player player, int id) { return false; }
    public abstract boolean m_6875_(Player player);
    public abstract ItemStack m_7648_(Player player, int index);

    protected boolean m_38903_(ItemStack stack, int start, int end, boolean fromEnd) {
        boolean moved = false;
        for (int i = fromEnd ? end - 1 : start; !stack.m_41619_() && (fromEnd ? i >= start : i < end); i += fromEnd ? -1 : 1) {
            Slot slot = f_38839_.get(i);
            ItemStack here = slot.m_7993_();
            // Matches on the item alone; Minecraft also requires equal tags and a stackable item
            // before merging.
            if (!here.m_41619_() && here.m_150930_(stack.m_41720_())) {
                int max = Math.min(slot.getMaxStackSize(), stack.getMaxStackSize());
                int room = max - here.m_41613_();
                if (room > 0) { int n = Math.min(room, stack.m_41613_()); stack.m_41774_(n); here.grow(n); slot.m_6654_(); moved = true; }
            }
        }
        for (int i = fromEnd ? end - 1 : start; !stack.m_41619_() && (fromEnd ? i >= start : i < end); i += fromEnd ? -1 : 1) {
            Slot slot = f_38839_.get(i);
            if (slot.m_7993_().m_41619_() && slot.m_5857_(stack)) {
                slot.m_5852_(stack.split(Math.min(stack.m_41613_(), slot.getMaxStackSize())));
                moved = true;
                break;
            }
        }
        return moved;
    }
}
