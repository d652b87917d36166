// Stand-in for Minecraft's server-side player.
package net.minecraft.server.level;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import com.mojang.authlib.GameProfile;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
    public final MinecraftServer f_8924_;
    public boolean op, creative;
    public ServerPlayer(MinecraftServer server, String name) {
        super(server.m_129783_(), new GameProfile(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)), name), null);
        f_8924_ = server;
    }
    public ServerLevel m_284548_() { return (ServerLevel) level; }
    /**
     * Ignores the requested level so any op passes; Minecraft compares the player's permission
     * level with it.
     */
    @Override public boolean m_20310_(int level) { return op; }
    @Override public boolean m_7500_() { return creative; }
    @Override public void m_213846_(Component message) { f_8924_.say("[chat " + this + "] " + message.getString()); }
    @Override public void m_5661_(Component message, boolean actionBar) { f_8924_.say((actionBar ? "[action bar " : "[chat ") + this + "] " + message.getString()); }
}
