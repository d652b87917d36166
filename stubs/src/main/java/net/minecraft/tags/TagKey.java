// Stand-in for Minecraft's tag key; the host fills VALUES from the data packs' tag files.
package net.minecraft.tags;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public record TagKey<T>(ResourceKey<? extends Registry<T>> registry, ResourceLocation location) {
    public static final Map<ResourceLocation, Set<Object>> VALUES = new HashMap<>();
    public static <T> TagKey<T> m_203882_(ResourceKey<? extends Registry<T>> registry, ResourceLocation location) { return new TagKey<>(registry, location); }
    public boolean contains(Object value) { return VALUES.getOrDefault(location, Set.of()).contains(value); }
}
