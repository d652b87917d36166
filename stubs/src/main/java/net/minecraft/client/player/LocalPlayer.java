// Stand-in for Minecraft's local player: the client copy of the first player to join.
package net.minecraft.client.player;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;

public class LocalPlayer extends Player {
    private final ServerPlayer server;
    public LocalPlayer(ClientLevel level, ServerPlayer server) { super(level, server.m_36316_(), server.m_150109_()); this.server = server; }
    @Override public boolean m_7500_() { return server.m_7500_(); }
    @Override public double m_20275_(double x, double y, double z) { return server.m_20275_(x, y, z); }
    /**
     * Nothing is shown on screen; instead the text, tagged as client chat or action bar, is passed
     * to the server's say call.
     */
    @Override public void m_5661_(Component message, boolean actionBar) { server.f_8924_.say((actionBar ? "[client action bar " : "[client chat ") + this + "] " + message.getString()); }
}
