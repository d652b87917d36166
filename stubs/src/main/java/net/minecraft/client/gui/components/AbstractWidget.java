// Stand-in for Minecraft's widget: a box that can be drawn and clicked.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.network.chat.Component;

public abstract class AbstractWidget implements GuiEventListener {
    public final int x, y, width, height;
    protected final Component message;
    public boolean f_93623_ = true;
    public boolean f_93624_ = true;
    protected AbstractWidget(int x, int y, int width, int height, Component message) { this.x = x; this.y = y; this.width = width; this.height = height; this.message = message; }
    public Component getMessage() { return message; }
    /**
     * Only visibility is checked; Minecraft also requires the widget to be active.
     */
    public boolean isMouseOver(double mx, double my) { return f_93624_ && mx >= x && my >= y && mx < x + width && my < y + height; }
    public abstract void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick);
}
