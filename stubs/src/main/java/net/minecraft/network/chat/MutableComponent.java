// Stand-in for Minecraft's styled text.
package net.minecraft.network.chat;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.ChatFormatting;

public class MutableComponent implements Component {
    public static final Map<String, String> LANGUAGE = new HashMap<>();
    private final String text;
    private final boolean translate;
    private ChatFormatting style;
    MutableComponent(String text, boolean translate) { this.text = text; this.translate = translate; }
    /**
     * Keeps only the last formatting given; Minecraft's withStyle merges each formatting into the
     * text's existing style.
     */
    public MutableComponent m_130940_(ChatFormatting style) { this.style = style; return this; }
    public ChatFormatting style() { return style; }
    @Override public String getString() { return translate ? LANGUAGE.getOrDefault(text, text) : text; }
    @Override public String toString() { return getString(); }
}
