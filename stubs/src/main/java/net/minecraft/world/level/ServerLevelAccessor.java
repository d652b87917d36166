// Stand-in for Minecraft's server level accessor.
package net.minecraft.world.level;

import net.minecraft.server.level.ServerLevel;

public interface ServerLevelAccessor {
    ServerLevel m_6018_();
}
