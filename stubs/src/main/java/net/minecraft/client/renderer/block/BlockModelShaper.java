// Stand-in for Minecraft's block model lookup.
package net.minecraft.client.renderer.block;

import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.world.level.block.state.BlockState;

public class BlockModelShaper {
    /**
     * Builds a map-colour model; Minecraft looks up baked models.
     */
    public BakedModel m_110893_(BlockState state) { return new BakedModel(new TextureAtlasSprite(state.m_60734_().toString(), 0xFF000000 | state.m_284242_(null, null).f_283871_)); }
}
