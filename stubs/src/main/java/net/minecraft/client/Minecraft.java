// Stand-in for Minecraft's client: the local player, its level, the open screen.
package net.minecraft.client;

import javax.annotation.Nullable;

import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.network.chat.Component;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.inventory.AbstractContainerMenu;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();
    @Nullable public MultiPlayerGameMode f_91072_;
    @Nullable public ClientLevel f_91073_;
    @Nullable public LocalPlayer f_91074_;
    @Nullable public ClientPacketListener connection;
    @Nullable public Screen screen;
    @Nullable public AbstractContainerMenu menu;
    /**
     * The size is fixed at 400 by 400, while Minecraft takes the GUI size from its window.
     */
    public int width = 400, height = 400;
    private final ResourceManager resources = new ResourceManager();
    private final BlockRenderDispatcher blockRenderer = new BlockRenderDispatcher();
    public static Minecraft m_91087_() { return INSTANCE; }
    public ResourceManager m_91098_() { return resources; }
    public BlockRenderDispatcher m_91289_() { return blockRenderer; }
    @Nullable public ClientPacketListener m_91403_() { return connection; }

    /**
     * Minecraft has no such method. It sets the menu and the player's open container, then sizes
     * the new screen to the fixed width and height.
     */
    public void openMenu(AbstractContainerMenu clientMenu, Component title) {
        menu = clientMenu;
        f_91074_.f_36096_ = clientMenu;
        screen = MenuScreens.create(clientMenu, f_91074_.m_150109_(), title);
        if (screen != null) screen.init(this, width, height);
    }
}
