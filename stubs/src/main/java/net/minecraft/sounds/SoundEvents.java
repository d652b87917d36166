// Stand-in for Minecraft's sound list: the sounds the mod plays.
package net.minecraft.sounds;

public final class SoundEvents {
    public static final SoundEvent f_12055_ = new SoundEvent("minecraft:block.iron_door.close");
    public static final SoundEvent f_12056_ = new SoundEvent("minecraft:block.iron_door.open");
    private SoundEvents() {}
}
