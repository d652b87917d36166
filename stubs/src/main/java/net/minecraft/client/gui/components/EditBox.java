// Stand-in for Minecraft's text box.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public class EditBox extends AbstractWidget {
    private final Font font;
    private String value = "";
    private int maxLength = 32;
    private Component hint;
    private boolean focused;
    public EditBox(Font font, int x, int y, int width, int height, Component message) { super(x, y, width, height, message); this.font = font; }
    public void m_94144_(String text) { value = text.length() > maxLength ? text.substring(0, maxLength) : text; }
    public String m_94155_() { return value; }
    /**
     * The current text is not cut to the new length, whereas Minecraft truncates it.
     */
    public void m_94199_(int length) { maxLength = length; }
    public void m_257771_(Component text) { hint = text; }
    @Override public void m_93692_(boolean value) { focused = value; }
    @Override public boolean m_6375_(double mx, double my, int button) { focused = isMouseOver(mx, my); return focused; }
    /**
     * Characters are always appended at the end and none are filtered. Minecraft inserts them at
     * the cursor and drops disallowed characters.
     */
    @Override public boolean charTyped(char c) { if (!focused || !f_93624_) return false; m_94144_(value + c); return true; }

    @Override public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        if (!f_93624_) return;
        graphics.m_280509_(x, y, x + width, y + height, focused ? 0xFFFFFFFF : 0xFFA0A0A0);
        graphics.m_280509_(x + 1, y + 1, x + width - 1, y + height - 1, 0xFF000000);
        boolean empty = value.isEmpty() && hint != null;
        graphics.m_280056_(font, empty ? hint.getString() : value, x + 4, y + (height - 8) / 2, empty ? 0x707070 : 0xE0E0E0, false);
    }
}
