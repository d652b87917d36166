// Stand-in for Minecraft's block placement context.
package net.minecraft.world.item.context;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class BlockPlaceContext extends UseOnContext {
    /**
     * Keeps pos as given; Minecraft offsets it by the clicked face unless that block is
     * replaceable.
     */
    public BlockPlaceContext(Level level, Player player, ItemStack stack, BlockPos pos, Direction facing) { super(level, player, stack, pos, facing); }
}
