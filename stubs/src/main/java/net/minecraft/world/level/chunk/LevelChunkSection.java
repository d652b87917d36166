// Stand-in for Minecraft's 16-high chunk section.
package net.minecraft.world.level.chunk;

public class LevelChunkSection {
    private final boolean onlyAir;
    public LevelChunkSection(boolean onlyAir) { this.onlyAir = onlyAir; }
    public boolean m_188008_() { return onlyAir; }
}
