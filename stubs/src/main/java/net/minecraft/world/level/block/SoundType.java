// Stand-in for Minecraft's block sound set.
package net.minecraft.world.level.block;

public final class SoundType {
    public static final SoundType f_56743_ = new SoundType();
}
