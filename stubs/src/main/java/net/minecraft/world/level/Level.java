// Stand-in for Minecraft's level: a superflat overworld whose changed blocks are kept in a map, every chunk loaded.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.border.WorldBorder;
import net.minecraft.world.level.chunk.ChunkSource;
import net.minecraft.world.level.levelgen.Heightmap;

public abstract class Level implements BlockGetter {
    public static final ResourceKey<Level> OVERWORLD = new ResourceKey<>(new ResourceLocation("dimension"), new ResourceLocation("minecraft", "overworld"));
    public final boolean f_46443_;
    /** Changed blocks by packed position; the client level shares the server's map, as its mirror. */
    public final Map<Long, BlockState> blocks;
    public final Map<Long, Integer> sections;
    protected final Map<Long, BlockEntity> blockEntities = new HashMap<>();
    private final Map<BlockEntity, BlockEntityTicker<BlockEntity>> tickers = new LinkedHashMap<>();
    protected long gameTime;
    private final WorldBorder border = new WorldBorder();
    private final ChunkSource chunks = new ChunkSource(this);

    protected Level(boolean client, Map<Long, BlockState> blocks, Map<Long, Integer> sections) { f_46443_ = client; this.blocks = blocks; this.sections = sections; }

    public static BlockState terrain(int y) {
        return (y == -64 ? Blocks.f_50752_ : y == -63 || y == -62 ? Blocks.DIRT : y == -61 ? Blocks.GRASS_BLOCK : Blocks.f_50016_).m_49966_();
    }

    @Override public BlockState m_8055_(BlockPos pos) {
        // Positions outside build height give plain air here, where Minecraft gives void air.
        if (pos.m_123342_() < m_141937_() || pos.m_123342_() >= m_151558_()) return Blocks.f_50016_.m_49966_();
        BlockState state = blocks.get(pos.m_121878_());
        return state != null ? state : terrain(pos.m_123342_());
    }

    @Nullable @Override public BlockEntity m_7702_(BlockPos pos) { return blockEntities.get(pos.m_121878_()); }

    public boolean m_7731_(BlockPos pos, BlockState state, int flags) {
        if (!m_46739_(pos)) return false;
        BlockState old = m_8055_(pos);
        if (old.equals(state)) return false;
        long key = pos.m_121878_(), section = sectionKey(pos);
        if (!old.m_60795_()) sections.merge(section, -1, Integer::sum);
        if (!state.m_60795_()) sections.merge(section, 1, Integer::sum);
        blocks.put(key, state);
        if (!f_46443_) old.m_60734_().m_6810_(old, this, pos, state, false);
        if (m_8055_(pos).equals(state) && state.m_60734_() instanceof EntityBlock block) {
            BlockEntity entity = m_7702_(pos);
            if (entity != null) entity.setBlockState(state);
            else if ((entity = block.m_142194_(pos, state)) != null) setBlockEntity(entity);
        }
        if ((flags & 2) != 0) m_7260_(pos, old, state, flags);
        return true;
    }

    public void restoreBlock(BlockPos pos, BlockState state) { blocks.put(pos.m_121878_(), state); if (!state.m_60795_()) sections.merge(sectionKey(pos), 1, Integer::sum); }

    /**
     * Ignores moving and always sets air with flags 3, where Minecraft places the fluid's block
     * there and adds flag 64 when moving.
     */
    public boolean m_7471_(BlockPos pos, boolean moving) { return m_7731_(pos, Blocks.f_50016_.m_49966_(), 3); }

    public void setBlockEntity(BlockEntity entity) {
        removeBlockEntity(entity.m_58899_());
        entity.setLevel(this);
        blockEntities.put(entity.m_58899_().m_121878_(), entity);
        BlockState state = m_8055_(entity.m_58899_());
        if (state.m_60734_() instanceof EntityBlock block) {
            @SuppressWarnings("unchecked") BlockEntityTicker<BlockEntity> ticker = (BlockEntityTicker<BlockEntity>) block.m_142354_(this, state, entity.getType());
            if (ticker != null) tickers.put(entity, ticker);
        }
        blockEntityAdded(entity);
    }

    public void removeBlockEntity(BlockPos pos) {
        BlockEntity entity = blockEntities.remove(pos.m_121878_());
        if (entity != null) { entity.setRemoved(); tickers.remove(entity); blockEntityRemoved(entity); }
    }

    public Iterable<BlockEntity> blockEntities() { return new ArrayList<>(blockEntities.values()); }
    protected void blockEntityAdded(BlockEntity entity) {}
    protected void blockEntityRemoved(BlockEntity entity) {}

    public void tickBlockEntities() {
        for (Map.Entry<BlockEntity, BlockEntityTicker<BlockEntity>> entry : new ArrayList<>(tickers.entrySet())) {
            BlockEntity entity = entry.getKey();
            if (entity.m_58901_()) continue;
            BlockState state = m_8055_(entity.m_58899_());
            entity.setBlockState(state);
            entry.getValue().tick(this, entity.m_58899_(), state, entity);
        }
    }

    public boolean hasOnlyAir(int sectionX, int sectionY, int sectionZ) {
        return sectionY > (-61 >> 4) && sections.getOrDefault(sectionKey(sectionX, sectionY, sectionZ), 0) <= 0;
    }
    private static long sectionKey(BlockPos pos) { return sectionKey(pos.m_123341_() >> 4, pos.m_123342_() >> 4, pos.m_123343_() >> 4); }
    private static long sectionKey(int x, int y, int z) { return BlockPos.f_121853_.m_121955_(new BlockPos(x, y, z)).m_121878_(); }

    public boolean m_46739_(BlockPos pos) { return pos.m_123342_() >= m_141937_() && pos.m_123342_() < m_151558_() && Math.abs(pos.m_123341_()) < 30_000_000 && Math.abs(pos.m_123343_()) < 30_000_000; }
    public WorldBorder m_6857_() { return border; }
    /**
     * Every position counts as loaded, unlike Minecraft, which checks whether its chunk is loaded.
     */
    public boolean m_46805_(BlockPos pos) { return true; }
    public long m_46467_() { return gameTime; }
    public void tickTime() { gameTime++; }
    public ResourceKey<Level> m_46472_() { return OVERWORLD; }
    /**
     * Sends nothing to clients and plays no sound in this stub, unlike a Minecraft server level.
     */
    public void m_7260_(BlockPos pos, BlockState old, BlockState now, int flags) {}
    public void m_5594_(@Nullable Player player, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {}
    public void dropItem(BlockPos pos, ItemStack stack) {}
    /**
     * Always null here; a Minecraft level on a server returns its server.
     */
    @Nullable public MinecraftServer m_7654_() { return null; }
    public ChunkSource m_7726_() { return chunks; }
    public int m_141937_() { return -64; }
    public int m_151558_() { return 320; }
    public int m_151564_(int y) { return (y >> 4) - (m_141937_() >> 4); }
    /**
     * Ignores the heightmap type and scans down to the first non-air block, so every type gives
     * the same height; Minecraft keeps a heightmap per type, and they can differ.
     */
    public int m_6924_(Heightmap.Types type, int x, int z) {
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        for (int y = m_151558_() - 1; y >= m_141937_(); y--) if (!m_8055_(pos.m_122178_(x, y, z)).m_60795_()) return y + 1;
        return m_141937_();
    }
}
