// Stand-in for Minecraft's block list: only the vanilla blocks the mod, its data and the runs use.
package net.minecraft.world.level.block;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockBehaviour.Properties;
import net.minecraft.world.level.material.MapColor;
import net.minecraftforge.registries.ForgeRegistries;

public final class Blocks {
    /**
     * Air here is a plain Block, so it keeps the full-cube shape and MODEL render shape from
     * BlockBehaviour, while Minecraft's air block has an empty shape and is invisible.
     */
    public static final Block f_50016_ = register("air", new Block(Properties.m_284310_().air()));
    public static final Block f_50752_ = register("bedrock", new Block(Properties.m_284310_()));
    public static final Block STONE = register("stone", new Block(Properties.m_284310_()));
    public static final Block DIRT = register("dirt", new Block(Properties.m_284310_().color(MapColor.DIRT)));
    public static final Block GRASS_BLOCK = register("grass_block", new Block(Properties.m_284310_().color(MapColor.GRASS)));
    public static final Block WATER = register("water", new LiquidBlock(Properties.m_284310_().replaceable().color(MapColor.WATER)));
    public static final Block GLASS = register("glass", new Block(Properties.m_284310_().color(MapColor.NONE)));
    public static final Block CHEST = register("chest", new ChestBlock(Properties.m_284310_().color(MapColor.WOOD)));
    public static final Block OAK_LOG = register("oak_log", new Block(Properties.m_284310_().color(MapColor.WOOD)));
    public static final Block SPRUCE_LOG = register("spruce_log", new Block(Properties.m_284310_().color(MapColor.WOOD)));
    public static final Block OAK_PLANKS = register("oak_planks", new Block(Properties.m_284310_().color(MapColor.WOOD)));
    public static final Block SPRUCE_PLANKS = register("spruce_planks", new Block(Properties.m_284310_().color(MapColor.WOOD)));
    public static final Block COBBLESTONE = register("cobblestone", new Block(Properties.m_284310_()));
    public static final Block MOSSY_COBBLESTONE = register("mossy_cobblestone", new Block(Properties.m_284310_()));
    public static final Block SMOOTH_STONE = register("smooth_stone", new Block(Properties.m_284310_()));
    public static final Block POLISHED_ANDESITE = register("polished_andesite", new Block(Properties.m_284310_()));
    public static final Block STONE_BRICKS = register("stone_bricks", new Block(Properties.m_284310_()));
    public static final Block BRICKS = register("bricks", new Block(Properties.m_284310_().color(MapColor.DIRT)));

    private static Block register(String name, Block block) { ForgeRegistries.BLOCKS.register(new ResourceLocation("minecraft", name), block); return block; }
    private Blocks() {}
}
