// Stand-in for Minecraft's server level; block entity changes and updates reach the client level that mirrors it.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.minecraft.world.level.storage.LevelResource;

public class ServerLevel extends Level implements ServerLevelAccessor {
    private final MinecraftServer server;
    private final DimensionDataStorage storage;
    public final List<Entity> entities = new ArrayList<>();
    public final List<BlockEntity> freshBlockEntities = new ArrayList<>();
    public ClientLevel client;

    public ServerLevel(MinecraftServer server) {
        super(false, new HashMap<>(), new HashMap<>());
        this.server = server;
        this.storage = new DimensionDataStorage(server.m_129843_(LevelResource.f_78182_).resolve("data"));
    }
    public DimensionDataStorage m_8895_() { return storage; }
    @Override public ServerLevel m_6018_() { return this; }
    @Override public MinecraftServer m_7654_() { return server; }
    /**
     * Only prints the sound name and position; Minecraft's playSound sends the sound to nearby
     * players other than the given one.
     */
    @Override public void m_5594_(Player player, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) { server.say("[sound] " + sound.name() + " at " + pos); }
    @Override public void dropItem(BlockPos pos, ItemStack stack) { server.say("[drop] " + stack + " at " + pos); }
    @Override protected void blockEntityAdded(BlockEntity entity) { freshBlockEntities.add(entity); if (client != null) client.mirror(entity); }
    @Override protected void blockEntityRemoved(BlockEntity entity) { if (client != null) client.removeBlockEntity(entity.m_58899_()); }
    /**
     * Ignores both states and the flags and only copies the block entity at pos to the client
     * level; Minecraft's sendBlockUpdated marks the block for resending to players.
     */
    @Override public void m_7260_(BlockPos pos, BlockState old, BlockState now, int flags) { if (client != null) client.update(m_7702_(pos)); }
}
