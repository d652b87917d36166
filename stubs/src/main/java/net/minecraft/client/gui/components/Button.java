// Stand-in for Minecraft's button.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public class Button extends AbstractWidget {
    public interface OnPress { void onPress(Button button); }
    private final OnPress onPress;
    private Button(int x, int y, int width, int height, Component message, OnPress onPress) { super(x, y, width, height, message); this.onPress = onPress; }
    public static Builder m_253074_(Component message, OnPress onPress) { return new Builder(message, onPress); }

    /**
     * Any mouse button presses it and no click sound plays. Minecraft accepts only the left
     * button.
     */
    @Override public boolean m_6375_(double mx, double my, int button) {
        if (!f_93623_ || !isMouseOver(mx, my)) return false;
        onPress.onPress(this);
        return true;
    }

    @Override public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        if (!f_93624_) return;
        graphics.m_280509_(x, y, x + width, y + height, f_93623_ ? 0xFF6B6B6B : 0xFF3A3A3A);
        Font font = new Font();
        graphics.m_280056_(font, message.getString(), x + (width - font.width(message.getString())) / 2, y + (height - 8) / 2, f_93623_ ? 0xFFFFFF : 0xA0A0A0, false);
    }

    public static class Builder {
        private final Component message;
        private final OnPress onPress;
        private int x, y, width = 150, height = 20;
        Builder(Component message, OnPress onPress) { this.message = message; this.onPress = onPress; }
        public Builder m_252987_(int x, int y, int width, int height) { this.x = x; this.y = y; this.width = width; this.height = height; return this; }
        public Button m_253136_() { return new Button(x, y, width, height, message, onPress); }
    }
}
