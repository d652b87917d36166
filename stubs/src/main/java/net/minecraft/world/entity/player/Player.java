// Stand-in for Minecraft's player.
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.level.Level;

public abstract class Player extends LivingEntity {
    public AbstractContainerMenu f_36096_;
    protected final Inventory inventory;
    private final GameProfile profile;
    public Direction facing = Direction.NORTH;
    protected Player(Level level, GameProfile profile, Inventory shared) {
        super(EntityType.PLAYER, level);
        this.profile = profile;
        this.uuid = profile.getId();
        this.inventory = shared == null ? new Inventory(this) : new Inventory(this, shared);
    }
    public Inventory m_150109_() { return inventory; }
    public GameProfile m_36316_() { return profile; }
    public void m_5661_(Component message, boolean actionBar) {}
    public abstract boolean m_7500_();
    /**
     * Gives only the profile name; Minecraft's entity toString also names the class, level and
     * position.
     */
    @Override public String toString() { return profile.getName(); }
}
