// Stand-in for Minecraft's registry-scoped key.
package net.minecraft.resources;

public record ResourceKey<T>(ResourceLocation registry, ResourceLocation location) {
    public ResourceLocation m_135782_() { return location; }
}
