// Stand-in for Minecraft's math helpers.
package net.minecraft.util;

public final class Mth {
    public static float m_14179_(float delta, float start, float end) { return start + delta * (end - start); }
    private Mth() {}
}
