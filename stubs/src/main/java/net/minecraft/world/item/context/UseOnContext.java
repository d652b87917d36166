// Stand-in for Minecraft's item use context.
package net.minecraft.world.item.context;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class UseOnContext {
    private final Level level;
    private final Player player;
    private final ItemStack stack;
    private final BlockPos pos;
    private final Direction facing;
    public UseOnContext(Level level, @Nullable Player player, ItemStack stack, BlockPos pos, Direction facing) { this.level = level; this.player = player; this.stack = stack; this.pos = pos; this.facing = facing; }
    @Nullable public Player m_43723_() { return player; }
    public Level m_43725_() { return level; }
    public BlockPos m_8083_() { return pos; }
    /**
     * Returns the facing passed in, while Minecraft derives it from the player and gives north
     * without one.
     */
    public Direction m_8125_() { return facing; }
    public ItemStack getItemInHand() { return stack; }
}
