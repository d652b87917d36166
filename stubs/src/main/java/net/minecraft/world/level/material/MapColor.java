// Stand-in for Minecraft's map colour.
package net.minecraft.world.level.material;

public class MapColor {
    public static final MapColor NONE = new MapColor(0), STONE = new MapColor(0x707070), DIRT = new MapColor(0x976D4D),
            GRASS = new MapColor(0x7FB238), WOOD = new MapColor(0x8F7748), WATER = new MapColor(0x4040FF), METAL = new MapColor(0xA7A7A7);
    public final int f_283871_;
    /**
     * Public and without an id, unlike the game's private id-and-colour constructor.
     */
    public MapColor(int rgb) { f_283871_ = rgb; }
}
