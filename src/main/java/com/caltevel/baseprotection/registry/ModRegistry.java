/*
 * Declares the mod's deferred registers for blocks, items, block entity types, menu types and
 * creative tabs, all under BaseProtectionMod.ID, with one upkeep storage entry in each. Entries
 * that need the block call UPKEEP_STORAGE.get() inside their suppliers, so the block is looked up
 * only when those entries are created, not when this class loads.
 */
package com.caltevel.baseprotection.registry;

import com.caltevel.baseprotection.BaseProtectionMod;
import com.caltevel.baseprotection.block.UpkeepCabinetBlock;
import com.caltevel.baseprotection.block.UpkeepCabinetEntity;
import com.caltevel.baseprotection.block.UpkeepCabinetItem;
import com.caltevel.baseprotection.menu.UpkeepMenu;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraftforge.common.extensions.IForgeMenuType;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class ModRegistry {
    public static final DeferredRegister<Block> BLOCKS = DeferredRegister.create(ForgeRegistries.BLOCKS, BaseProtectionMod.ID);
    public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(ForgeRegistries.ITEMS, BaseProtectionMod.ID);
    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES = DeferredRegister.create(ForgeRegistries.BLOCK_ENTITY_TYPES, BaseProtectionMod.ID);
    public static final DeferredRegister<MenuType<?>> MENUS = DeferredRegister.create(ForgeRegistries.MENU_TYPES, BaseProtectionMod.ID);
    public static final DeferredRegister<CreativeModeTab> TABS = DeferredRegister.create(Registries.f_279569_, BaseProtectionMod.ID);
    public static final RegistryObject<Block> UPKEEP_STORAGE = BLOCKS.register("upkeep_storage", UpkeepCabinetBlock::new);
    public static final RegistryObject<Item> UPKEEP_STORAGE_ITEM = ITEMS.register("upkeep_storage", () -> new UpkeepCabinetItem(UPKEEP_STORAGE.get(), new Item.Properties()));
    public static final RegistryObject<BlockEntityType<UpkeepCabinetEntity>> UPKEEP_ENTITY = BLOCK_ENTITIES.register("upkeep_storage", () -> BlockEntityType.Builder.m_155273_(UpkeepCabinetEntity::new, UPKEEP_STORAGE.get()).m_58966_(null));
    /**
     * Client menus are built through UpkeepMenu.client, so the server side that opens this menu
     * has to write the cabinet position into the extra buffer data.
     */
    public static final RegistryObject<MenuType<UpkeepMenu>> UPKEEP_MENU = MENUS.register("upkeep_storage", () -> IForgeMenuType.create(UpkeepMenu::client));
    /**
     * The tab takes its title from the gzbaseprotection translation key, uses the storage item's
     * stack as its icon and lists only that item.
     */
    public static final RegistryObject<CreativeModeTab> TAB = TABS.register("base_protection", () -> CreativeModeTab.builder().m_257941_(Component.m_237115_("itemGroup.gzbaseprotection")).m_257737_(() -> UPKEEP_STORAGE_ITEM.get().m_7968_()).m_257501_((params, output) -> output.m_246326_(UPKEEP_STORAGE_ITEM.get())).m_257652_());
    /**
     * Holds only static fields and is never instantiated.
     */
    private ModRegistry() {}
}
