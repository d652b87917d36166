// Stand-in for Minecraft's entity: a level, a position and an id.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.Level;

public abstract class Entity {
    private final EntityType<?> type;
    protected Level level;
    protected UUID uuid = UUID.randomUUID();
    public double x, y, z;
    protected Entity(EntityType<?> type, Level level) { this.type = type; this.level = level; }
    public Level m_9236_() { return level; }
    public UUID m_20148_() { return uuid; }
    public BlockPos m_20183_() { return new BlockPos((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z)); }
    public double m_20275_(double px, double py, double pz) { double dx = x - px, dy = y - py, dz = z - pz; return dx * dx + dy * dy + dz * dz; }
    public boolean m_20310_(int level) { return false; }
    public EntityType<?> m_6095_() { return type; }
    public void m_213846_(Component message) {}
    /**
     * Only stores the coordinates, unlike Minecraft's setPos, which also moves the bounding box
     * and cached block position.
     */
    public void setPos(double px, double py, double pz) { x = px; y = py; z = pz; }
}
