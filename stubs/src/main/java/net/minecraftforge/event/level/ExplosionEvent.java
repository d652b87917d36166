// Stand-in for Forge's explosion events.
package net.minecraftforge.event.level;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraftforge.eventbus.api.Event;

public class ExplosionEvent extends Event {
    private final Level level;
    /**
     * Keeps only the level, whereas Forge's explosion events also hold the explosion.
     */
    protected ExplosionEvent(Level level) { this.level = level; }
    public Level getLevel() { return level; }

    public static class Detonate extends ExplosionEvent {
        private final List<BlockPos> blocks;
        public Detonate(Level level, List<BlockPos> blocks) { super(level); this.blocks = blocks; }
        public List<BlockPos> getAffectedBlocks() { return blocks; }
    }
}
