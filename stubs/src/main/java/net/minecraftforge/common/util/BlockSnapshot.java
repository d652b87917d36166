// Stand-in for Forge's block snapshot: the state a placement replaced.
package net.minecraftforge.common.util;

import net.minecraft.world.level.block.state.BlockState;

public record BlockSnapshot(BlockState replaced) {
    public BlockState getReplacedBlock() { return replaced; }
}
