// Stand-in for Minecraft's entity type: the types the runs spawn.
package net.minecraft.world.entity;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;

public final class EntityType<T extends Entity> {
    public static final EntityType<Mob> ZOMBIE = register("zombie", MobCategory.MONSTER);
    public static final EntityType<Mob> COW = register("cow", MobCategory.CREATURE);
    public static final EntityType<Entity> PLAYER = register("player", MobCategory.MISC);
    private final MobCategory category;
    private EntityType(MobCategory category) { this.category = category; }
    public MobCategory m_20674_() { return category; }
    private static <T extends Entity> EntityType<T> register(String name, MobCategory category) {
        EntityType<T> type = new EntityType<>(category);
        ForgeRegistries.ENTITY_TYPES.register(new ResourceLocation("minecraft", name), type);
        return type;
    }
    @Override public String toString() { return String.valueOf(ForgeRegistries.ENTITY_TYPES.getKey(this)); }
}
