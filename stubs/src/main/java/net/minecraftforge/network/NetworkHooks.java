// Stand-in for Forge's network hooks: opens a menu on the server and, for the local player, its client menu and screen.
package net.minecraftforge.network;

import io.netty.buffer.Unpooled;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.inventory.AbstractContainerMenu;

public final class NetworkHooks {
    private static int nextId;
    public static void openScreen(ServerPlayer player, MenuProvider provider, BlockPos pos) {
        // One shared counter that never wraps; Forge uses each player's own counter, cycling 1 to
        // 100.
        int id = ++nextId;
        AbstractContainerMenu menu = provider.m_7208_(id, player.m_150109_(), player);
        if (menu == null) return;
        player.f_36096_ = menu;
        Minecraft client = Minecraft.m_91087_();
        if (client.f_91074_ != null && client.f_91074_.m_20148_().equals(player.m_20148_())) {
            FriendlyByteBuf buffer = new FriendlyByteBuf(Unpooled.buffer());
            buffer.m_130064_(pos);
            client.openMenu(menu.getType().create(id, client.f_91074_.m_150109_(), buffer), provider.m_5446_());
        }
    }
    private NetworkHooks() {}
}
