// Stand-in for Minecraft's registry type; only its key is used.
package net.minecraft.core;

public interface Registry<T> {
}
