// Stand-in for Minecraft's tab-list entry.
package net.minecraft.client.multiplayer;

import com.mojang.authlib.GameProfile;

public record PlayerInfo(GameProfile profile) {
    public GameProfile m_105312_() { return profile; }
}
