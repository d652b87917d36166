// Stand-in for Minecraft's client game mode: menu button clicks reach the server menu.
package net.minecraft.client.multiplayer;

import net.minecraft.server.level.ServerPlayer;

public class MultiPlayerGameMode {
    private final ServerPlayer player;
    public MultiPlayerGameMode(ServerPlayer player) { this.player = player; }
    public void m_105208_(int containerId, int buttonId) {
        if (player.f_36096_ != null && player.f_36096_.f_38840_ == containerId) player.f_36096_.m_6366_(player, buttonId);
    }
}
