// Stand-in for Minecraft's damage source: who caused the damage.
package net.minecraft.world.damagesource;

import javax.annotation.Nullable;

import net.minecraft.world.entity.Entity;

public class DamageSource {
    private final Entity cause;
    public DamageSource(@Nullable Entity cause) { this.cause = cause; }
    @Nullable public Entity m_7639_() { return cause; }
}
