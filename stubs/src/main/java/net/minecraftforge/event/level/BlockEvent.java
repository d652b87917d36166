// Stand-in for Forge's block events.
package net.minecraftforge.event.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.util.BlockSnapshot;
import net.minecraftforge.eventbus.api.Event;

public class BlockEvent extends Event {
    private final Level level;
    private final BlockPos pos;
    private final BlockState state;
    public BlockEvent(Level level, BlockPos pos, BlockState state) { this.level = level; this.pos = pos; this.state = state; }
    public Level getLevel() { return level; }
    public BlockPos getPos() { return pos; }
    public BlockState getState() { return state; }

    public static class BreakEvent extends BlockEvent {
        private final Player player;
        /**
         * No experience amount, which Forge's break event holds.
         */
        public BreakEvent(Level level, BlockPos pos, BlockState state, Player player) { super(level, pos, state); this.player = player; }
        public Player getPlayer() { return player; }
    }

    public static class EntityPlaceEvent extends BlockEvent {
        private final Entity entity;
        private final BlockSnapshot snapshot;
        /**
         * Level, position and placed state are passed in, whereas Forge's event reads them from
         * the snapshot.
         */
        public EntityPlaceEvent(Level level, BlockPos pos, BlockState placed, BlockSnapshot snapshot, Entity entity) { super(level, pos, placed); this.snapshot = snapshot; this.entity = entity; }
        public Entity getEntity() { return entity; }
        public BlockSnapshot getBlockSnapshot() { return snapshot; }
        public BlockState getPlacedBlock() { return getState(); }
    }

    public static class FluidPlaceBlockEvent extends BlockEvent {
        private BlockState newState;
        /**
         * Lacks Forge's fluid position and original state.
         */
        public FluidPlaceBlockEvent(Level level, BlockPos pos, BlockState state, BlockState newState) { super(level, pos, state); this.newState = newState; }
        public BlockState getNewState() { return newState; }
        public void setNewState(BlockState value) { newState = value; }
    }
}
