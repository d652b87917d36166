// Stand-in for Minecraft's font: text measured and drawn with a plain AWT font.
package net.minecraft.client.gui;

public class Font {
    public final java.awt.Font awt = new java.awt.Font(java.awt.Font.MONOSPACED, java.awt.Font.PLAIN, 8);
    public final int lineHeight = 9;
    public int width(String text) { return text.length() * 5; }
}
