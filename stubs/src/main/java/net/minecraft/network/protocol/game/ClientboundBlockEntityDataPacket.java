// Stand-in for Minecraft's block entity update packet.
package net.minecraft.network.protocol.game;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.world.level.block.entity.BlockEntity;

public class ClientboundBlockEntityDataPacket implements Packet<Object> {
    private final BlockPos pos;
    private final CompoundTag tag;
    private ClientboundBlockEntityDataPacket(BlockPos pos, CompoundTag tag) { this.pos = pos; this.tag = tag; }
    /**
     * Records no block entity type, unlike Minecraft's packet, which also carries the type of the
     * entity.
     */
    public static ClientboundBlockEntityDataPacket m_195640_(BlockEntity entity) { CompoundTag tag = entity.m_5995_(); return new ClientboundBlockEntityDataPacket(entity.m_58899_(), tag.isEmpty() ? null : tag); }
    public BlockPos getPos() { return pos; }
    @Nullable public CompoundTag m_131708_() { return tag; }
}
