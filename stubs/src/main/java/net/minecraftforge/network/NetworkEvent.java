// Stand-in for Forge's network event context: the sender, and work for the server thread.
package net.minecraftforge.network;

import javax.annotation.Nullable;

import net.minecraft.server.level.ServerPlayer;

public class NetworkEvent {
    public static class Context {
        private final ServerPlayer sender;
        private boolean handled;
        public Context(@Nullable ServerPlayer sender) { this.sender = sender; }
        @Nullable public ServerPlayer getSender() { return sender; }
        public void enqueueWork(Runnable work) { work.run(); }
        public void setPacketHandled(boolean value) { handled = value; }
        public boolean getPacketHandled() { return handled; }
    }
}
