// Stand-in for Minecraft's chunk: a view of one 16x16 column of the level.
package net.minecraft.world.level.chunk;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public class LevelChunk {
    private final Level level;
    private final int x, z;
    public LevelChunk(Level level, int x, int z) { this.level = level; this.x = x; this.z = z; }
    public LevelChunkSection m_183278_(int index) { return new LevelChunkSection(level.hasOnlyAir(x, index + (level.m_141937_() >> 4), z)); }
    public BlockState m_8055_(BlockPos pos) { return level.m_8055_(pos); }
}
