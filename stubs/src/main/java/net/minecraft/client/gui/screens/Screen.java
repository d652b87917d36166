// Stand-in for Minecraft's screen: widgets, size and input.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.network.chat.Component;

public abstract class Screen implements GuiEventListener {
    protected final Component title;
    protected Minecraft f_96541_;
    public int f_96543_, f_96544_;
    protected Font f_96547_ = new Font();
    private final List<AbstractWidget> widgets = new ArrayList<>();
    protected Screen(Component title) { this.title = title; }

    public final void init(Minecraft minecraft, int width, int height) {
        f_96541_ = minecraft; f_96543_ = width; f_96544_ = height;
        widgets.clear();
        m_7856_();
    }
    protected void m_7856_() {}
    protected <T extends AbstractWidget> T m_142416_(T widget) { widgets.add(widget); return widget; }
    public List<AbstractWidget> widgets() { return widgets; }
    /**
     * This draws one flat fill, whereas Minecraft draws a gradient in game.
     */
    public void m_280273_(GuiGraphics graphics) { graphics.m_280509_(0, 0, f_96543_, f_96544_, 0xC0101010); }
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) { for (AbstractWidget widget : widgets) widget.render(graphics, mouseX, mouseY, partialTick); }

    @Override public boolean m_6375_(double x, double y, int button) {
        boolean handled = false;
        // Every visible widget gets the click, not only the first one that takes it as in
        // Minecraft.
        for (AbstractWidget widget : new ArrayList<>(widgets)) if (widget.f_93624_ && widget.m_6375_(x, y, button)) handled = true; else if (!widget.isMouseOver(x, y)) widget.m_93692_(false);
        return handled;
    }
    /**
     * Typed characters go to every widget, while Minecraft sends them only to the focused one.
     */
    @Override public boolean charTyped(char c) { boolean handled = false; for (AbstractWidget widget : widgets) handled |= widget.charTyped(c); return handled; }
}
