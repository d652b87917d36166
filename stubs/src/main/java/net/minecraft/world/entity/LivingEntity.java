// Stand-in for Minecraft's living entity.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

public abstract class LivingEntity extends Entity {
    public float health = 20;
    protected LivingEntity(EntityType<?> type, Level level) { super(type, level); }
}
