// Stand-in for Minecraft's world border.
package net.minecraft.world.level.border;

import net.minecraft.core.BlockPos;

public class WorldBorder {
    /**
     * Fixed bounds here, whereas the game's border follows its current centre and size.
     */
    public boolean m_61937_(BlockPos pos) { return Math.abs(pos.m_123341_()) < 29_999_984 && Math.abs(pos.m_123343_()) < 29_999_984; }
}
