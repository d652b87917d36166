// Stand-in for Forge's registries.
package net.minecraftforge.registries;

import java.util.List;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;

/**
 * This stub has six registries; Forge's ForgeRegistries holds many more, such as fluids, sound
 * events and recipe serializers.
 */
public final class ForgeRegistries {
    public static final IForgeRegistry<Block> BLOCKS = new IForgeRegistry<>(Registries.f_256747_);
    public static final IForgeRegistry<Item> ITEMS = new IForgeRegistry<>(key("item"));
    public static final IForgeRegistry<BlockEntityType<?>> BLOCK_ENTITY_TYPES = new IForgeRegistry<>(key("block_entity_type"));
    public static final IForgeRegistry<MenuType<?>> MENU_TYPES = new IForgeRegistry<>(key("menu"));
    public static final IForgeRegistry<CreativeModeTab> CREATIVE_MODE_TABS = new IForgeRegistry<>(Registries.f_279569_);
    public static final IForgeRegistry<EntityType<?>> ENTITY_TYPES = new IForgeRegistry<>(key("entity_type"));
    /** In the order the host fires their registration. */
    public static final List<IForgeRegistry<?>> ALL = List.of(BLOCKS, ITEMS, BLOCK_ENTITY_TYPES, MENU_TYPES, CREATIVE_MODE_TABS, ENTITY_TYPES);
    private static <T> ResourceKey<net.minecraft.core.Registry<T>> key(String name) { return new ResourceKey<>(new ResourceLocation("root"), new ResourceLocation(name)); }
    private ForgeRegistries() {}
}
