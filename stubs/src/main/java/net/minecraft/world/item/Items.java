// Stand-in for Minecraft's item list: the vanilla items the mod names, plus the block items of the stand-in's blocks.
package net.minecraft.world.item;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.registries.ForgeRegistries;

public final class Items {
    public static final Item AIR = register("air", new Item(new Item.Properties()));
    public static final Item f_41837_ = block(Blocks.OAK_LOG);
    public static final Item f_42647_ = block(Blocks.OAK_PLANKS);
    public static final Item f_42594_ = block(Blocks.COBBLESTONE);
    public static final Item f_41905_ = block(Blocks.STONE);
    public static final Item f_42018_ = block(Blocks.STONE_BRICKS);
    public static final Item f_42451_ = register("redstone", new Item(new Item.Properties()));
    public static final Item f_42416_ = register("iron_ingot", new Item(new Item.Properties()));
    public static final Item f_42415_ = register("diamond", new Item(new Item.Properties()));
    public static final Item f_42616_ = register("emerald", new Item(new Item.Properties()));
    public static final Item f_151052_ = register("copper_ingot", new Item(new Item.Properties()));
    public static final Item f_42413_ = register("coal", new Item(new Item.Properties()));
    static {
        for (Block block : new Block[] {Blocks.f_50752_, Blocks.DIRT, Blocks.GRASS_BLOCK, Blocks.GLASS, Blocks.CHEST, Blocks.SPRUCE_LOG, Blocks.SPRUCE_PLANKS,
                Blocks.MOSSY_COBBLESTONE, Blocks.SMOOTH_STONE, Blocks.POLISHED_ANDESITE, Blocks.BRICKS}) block(block);
    }

    private static Item block(Block block) { return register(ForgeRegistries.BLOCKS.getKey(block).getPath(), new BlockItem(block, new Item.Properties())); }
    private static Item register(String name, Item item) { ForgeRegistries.ITEMS.register(new ResourceLocation("minecraft", name), item); return item; }
    private Items() {}
}
