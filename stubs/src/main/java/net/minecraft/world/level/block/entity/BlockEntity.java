// Stand-in for Minecraft's block entity, with Forge's additions.
package net.minecraft.world.level.block.entity;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.Connection;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.registries.ForgeRegistries;

public abstract class BlockEntity {
    @Nullable protected Level f_58857_;
    protected final BlockPos f_58858_;
    private final BlockEntityType<?> type;
    private BlockState state;
    private boolean removed;
    public BlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) { this.type = type; this.f_58858_ = pos.m_7949_(); this.state = state; }
    public BlockEntityType<?> getType() { return type; }
    public BlockPos m_58899_() { return f_58858_; }
    public BlockState m_58900_() { return state; }
    public void setBlockState(BlockState value) { state = value; }
    public void setLevel(Level level) { f_58857_ = level; }
    public boolean m_58901_() { return removed; }
    public void setRemoved() { removed = true; invalidateCaps(); }
    /**
     * Does nothing here; Minecraft marks the chunk as needing a save.
     */
    public void m_6596_() {}
    public void m_142466_(CompoundTag tag) {}
    protected void m_183515_(CompoundTag tag) {}
    /**
     * Also writes x, y and z, which Minecraft's saveWithId leaves out and only its full-metadata
     * save adds.
     */
    public CompoundTag saveWithId() {
        CompoundTag tag = new CompoundTag();
        m_183515_(tag);
        tag.m_128359_("id", String.valueOf(ForgeRegistries.BLOCK_ENTITY_TYPES.getKey(type)));
        tag.m_128405_("x", f_58858_.m_123341_()); tag.m_128405_("y", f_58858_.m_123342_()); tag.m_128405_("z", f_58858_.m_123343_());
        return tag;
    }
    public CompoundTag m_5995_() { return new CompoundTag(); }
    @Nullable public Packet<?> m_58483_() { return null; }
    public void onLoad() {}
    public void handleUpdateTag(CompoundTag tag) { m_142466_(tag); }
    public void onDataPacket(Connection connection, ClientboundBlockEntityDataPacket packet) { if (packet.m_131708_() != null) m_142466_(packet.m_131708_()); }
    public AABB getRenderBoundingBox() { return new AABB(f_58858_); }
    public <T> LazyOptional<T> getCapability(Capability<T> capability, @Nullable Direction side) { return LazyOptional.empty(); }
    public void invalidateCaps() {}
    public void reviveCaps() {}
}
