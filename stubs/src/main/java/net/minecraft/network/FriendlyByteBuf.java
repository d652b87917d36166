// Stand-in for Minecraft's packet buffer, backed by a netty buffer.
package net.minecraft.network;

import java.util.UUID;

import io.netty.buffer.ByteBuf;

import net.minecraft.core.BlockPos;

/**
 * Wraps a netty buffer instead of extending ByteBuf as Minecraft's class does.
 */
public class FriendlyByteBuf {
    private final ByteBuf source;
    public FriendlyByteBuf(ByteBuf source) { this.source = source; }
    public FriendlyByteBuf m_130064_(BlockPos pos) { source.writeLong(pos.m_121878_()); return this; }
    public BlockPos m_130135_() { return BlockPos.m_122022_(source.readLong()); }
    public FriendlyByteBuf m_130077_(UUID id) { source.writeLong(id.getMostSignificantBits()); source.writeLong(id.getLeastSignificantBits()); return this; }
    public UUID m_130259_() { return new UUID(source.readLong(), source.readLong()); }
    public ByteBuf writeBoolean(boolean value) { return source.writeBoolean(value); }
    public boolean readBoolean() { return source.readBoolean(); }
}
