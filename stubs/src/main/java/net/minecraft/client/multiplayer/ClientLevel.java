// Stand-in for Minecraft's client level: shares the server level's blocks, keeps its own block entities made from update packets.
package net.minecraft.client.multiplayer;

import javax.annotation.Nullable;

import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;

public class ClientLevel extends Level {
    private final ServerLevel server;
    public ClientLevel(ServerLevel server) {
        // Block storage is the server level's own objects, so block changes appear here at once.
        // Minecraft's client learns of them through packets.
        super(true, server.blocks, server.sections);
        this.server = server;
        for (BlockEntity entity : server.blockEntities()) mirror(entity);
    }
    @Override public long m_46467_() { return server.m_46467_(); }

    public void mirror(BlockEntity serverEntity) {
        BlockEntity entity = serverEntity.getType().create(serverEntity.m_58899_(), m_8055_(serverEntity.m_58899_()));
        setBlockEntity(entity);
        entity.handleUpdateTag(serverEntity.m_5995_());
        entity.onLoad();
    }

    public void update(@Nullable BlockEntity serverEntity) {
        BlockEntity entity = serverEntity == null ? null : m_7702_(serverEntity.m_58899_());
        if (entity != null && serverEntity.m_58483_() instanceof ClientboundBlockEntityDataPacket packet) entity.onDataPacket(null, packet);
    }
}
