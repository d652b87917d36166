// Stand-in for Minecraft's baked block model.
package net.minecraft.client.resources.model;

import net.minecraft.client.renderer.texture.TextureAtlasSprite;

public record BakedModel(TextureAtlasSprite sprite) {
    public TextureAtlasSprite m_6160_() { return sprite; }
}
