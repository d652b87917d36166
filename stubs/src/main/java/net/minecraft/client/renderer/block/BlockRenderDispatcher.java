// Stand-in for Minecraft's block renderer.
package net.minecraft.client.renderer.block;

public class BlockRenderDispatcher {
    private final BlockModelShaper shaper = new BlockModelShaper();
    public BlockModelShaper m_110907_() { return shaper; }
}
