// Stand-in for Minecraft's GUI drawing: fills, text, item icons and sprites drawn into an image through the pose.
package net.minecraft.client.gui;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

import org.joml.Vector3f;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;

public class GuiGraphics {
    public final BufferedImage image;
    private final Graphics2D g;
    private final PoseStack pose = new PoseStack();
    public GuiGraphics(int width, int height) {
        image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        g = image.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
    }
    public PoseStack m_280168_() { return pose; }

    private Vector3f at(float x, float y) { return pose.m_85850_().m_252922_().transformPosition(new Vector3f(x, y, 0)); }

    public void m_280509_(int x1, int y1, int x2, int y2, int argb) {
        Vector3f a = at(x1, y1), b = at(x2, y2);
        g.setColor(new Color(argb, true));
        // Width and height are at least one pixel, so an empty range still paints. In Minecraft an
        // empty range paints nothing.
        g.fillRect(Math.round(Math.min(a.x, b.x)), Math.round(Math.min(a.y, b.y)), Math.max(1, Math.round(Math.abs(b.x - a.x))), Math.max(1, Math.round(Math.abs(b.y - a.y))));
    }

    /**
     * The shadow flag is ignored, so no shadow is drawn even when it is true, unlike in Minecraft.
     * Alpha is always forced opaque, whereas Minecraft forces it only when the colour's top alpha
     * bits are zero.
     */
    public int m_280056_(Font font, String text, int x, int y, int color, boolean shadow) {
        Vector3f a = at(x, y);
        float scale = pose.m_85850_().m_252922_().m00();
        g.setFont(font.awt.deriveFont(8f * scale));
        g.setColor(new Color(color | 0xFF000000, true));
        g.drawString(text, a.x, a.y + 7 * scale);
        return x + font.width(text);
    }

    public void m_280159_(int x, int y, int blitOffset, int width, int height, TextureAtlasSprite sprite) { m_280509_(x, y, x + width, y + height, sprite.color()); }

    public void m_280480_(ItemStack stack, int x, int y) {
        if (stack.m_41619_()) return;
        int rgb = stack.m_41720_() instanceof BlockItem block ? block.m_40614_().properties().color.f_283871_ : stack.m_41720_().toString().hashCode();
        m_280509_(x + 1, y + 1, x + 15, y + 15, 0xFF000000 | rgb);
        // The count is drawn here as well. Minecraft's item draw leaves the count to a separate
        // decorations call.
        if (stack.m_41613_() > 1) m_280056_(new Font(), String.valueOf(stack.m_41613_()), x + 6, y + 8, 0xFFFFFF, false);
    }

    public void m_280557_(Font font, Component text, int x, int y) {
        String value = text.getString();
        m_280509_(x + 10, y - 12, x + 14 + font.width(value), y, 0xF0100010);
        m_280056_(font, value, x + 12, y - 10, 0xFFFFFF, false);
    }
}
