// Stand-in for Minecraft's GUI input listener.
package net.minecraft.client.gui.components.events;

public interface GuiEventListener {
    default boolean m_6375_(double x, double y, int button) { return false; }
    default boolean m_6348_(double x, double y, int button) { return false; }
    default boolean m_7979_(double x, double y, int button, double dragX, double dragY) { return false; }
    default boolean m_6050_(double x, double y, double delta) { return false; }
    default void m_94757_(double x, double y) {}
    /**
     * Takes no modifier argument, unlike Minecraft's charTyped, which also receives the modifier
     * keys.
     */
    default boolean charTyped(char c) { return false; }
    default void m_93692_(boolean focused) {}
}
