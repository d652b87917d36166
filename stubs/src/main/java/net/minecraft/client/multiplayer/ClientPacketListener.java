// Stand-in for Minecraft's client connection: the online player list.
package net.minecraft.client.multiplayer;

import java.util.Collection;

import net.minecraft.server.MinecraftServer;

public class ClientPacketListener {
    private final MinecraftServer server;
    public ClientPacketListener(MinecraftServer server) { this.server = server; }
    public Collection<PlayerInfo> m_105142_() { return server.m_6846_().getPlayers().stream().map(p -> new PlayerInfo(p.m_36316_())).toList(); }
}
