// Stand-in for Forge's mob spawn events.
package net.minecraftforge.event.entity.living;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraftforge.eventbus.api.Event;

public class MobSpawnEvent extends Event {
    private final Mob mob;
    private final ServerLevelAccessor level;
    private final MobSpawnType type;
    /**
     * Keeps no spawn coordinates, whereas Forge's event also records x, y and z.
     */
    protected MobSpawnEvent(Mob mob, ServerLevelAccessor level, MobSpawnType type) { this.mob = mob; this.level = level; this.type = type; }
    public Mob getEntity() { return mob; }
    public ServerLevelAccessor getLevel() { return level; }
    public MobSpawnType getSpawnType() { return type; }

    public static class PositionCheck extends MobSpawnEvent {
        public PositionCheck(Mob mob, ServerLevelAccessor level, MobSpawnType type) { super(mob, level, type); }
    }

    public static class FinalizeSpawn extends MobSpawnEvent {
        private boolean spawnCancelled;
        /**
         * Lacks Forge's difficulty, spawn data and tag.
         */
        public FinalizeSpawn(Mob mob, ServerLevelAccessor level, MobSpawnType type) { super(mob, level, type); }
        public void setSpawnCancelled(boolean value) { spawnCancelled = value; }
        public boolean isSpawnCancelled() { return spawnCancelled; }
    }
}
