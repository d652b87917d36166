// Stand-in for Minecraft's axis-aligned box.
package net.minecraft.world.phys;

import net.minecraft.core.BlockPos;

/**
 * Corners are kept as given, whereas the game's box sorts each min and max.
 */
public record AABB(double minX, double minY, double minZ, double maxX, double maxY, double maxZ) {
    public AABB(BlockPos pos) { this(pos.m_123341_(), pos.m_123342_(), pos.m_123343_(), pos.m_123341_() + 1, pos.m_123342_() + 1, pos.m_123343_() + 1); }
    public AABB m_82400_(double n) { return new AABB(minX - n, minY - n, minZ - n, maxX + n, maxY + n, maxZ + n); }
}
