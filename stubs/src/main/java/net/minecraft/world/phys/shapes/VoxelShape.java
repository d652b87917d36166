// Stand-in for Minecraft's block shape.
package net.minecraft.world.phys.shapes;

public class VoxelShape {
}
