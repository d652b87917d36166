// Stand-in for Minecraft's texture sprite: drawn as its block's map colour.
package net.minecraft.client.renderer.texture;

public record TextureAtlasSprite(String name, int color) {}
