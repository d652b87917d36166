// Stand-in for Minecraft's container screen: background, slots with their items, labels, slot tooltip.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;

public abstract class AbstractContainerScreen<T extends AbstractContainerMenu> extends Screen {
    protected int f_97726_ = 176, f_97727_ = 166, f_97730_ = 8, f_97731_ = 72;
    protected final T f_97732_;
    protected int f_97735_, f_97736_;
    protected AbstractContainerScreen(T menu, Inventory inventory, Component title) { super(title); f_97732_ = menu; }

    @Override protected void m_7856_() { f_97735_ = (f_96543_ - f_97726_) / 2; f_97736_ = (f_96544_ - f_97727_) / 2; }
    protected abstract void m_7286_(GuiGraphics graphics, float partialTick, int mouseX, int mouseY);
    /**
     * Only the title is drawn, at a fixed 8,6. Minecraft also draws the inventory label and uses
     * the label position fields.
     */
    protected void m_280003_(GuiGraphics graphics, int mouseX, int mouseY) { graphics.m_280056_(f_96547_, title.getString(), 8, 6, 0x404040, false); }

    @Override public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        m_7286_(graphics, partialTick, mouseX, mouseY);
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
        graphics.m_280168_().m_85836_();
        graphics.m_280168_().m_252880_(f_97735_, f_97736_, 0);
        for (Slot slot : f_97732_.f_38839_) graphics.m_280480_(slot.m_7993_(), slot.x, slot.y);
        m_280003_(graphics, mouseX, mouseY);
        graphics.m_280168_().m_85849_();
    }

    /**
     * Only the item name is shown, and the carried item is not checked. Minecraft shows the full
     * tooltip, and only when nothing is carried.
     */
    protected void m_280072_(GuiGraphics graphics, int mouseX, int mouseY) {
        for (Slot slot : f_97732_.f_38839_)
            if (slot.m_6657_() && mouseX >= f_97735_ + slot.x && mouseX < f_97735_ + slot.x + 16 && mouseY >= f_97736_ + slot.y && mouseY < f_97736_ + slot.y + 16)
                graphics.m_280557_(f_96547_, slot.m_7993_().m_41786_(), mouseX, mouseY);
    }
}
