/*
 * Carries trust-list edits from the cabinet screen on the client to the server over a Forge
 * SimpleChannel. trust() sends a TrustAction with the cabinet position, the target UUID and an
 * add-or-remove flag. The server checks that the sender has that cabinet's menu open, is near it
 * and owns it, then applies the change and reports the outcome as a status message. The channel
 * accepts only peers whose protocol string equals PROTOCOL.
 */
package com.caltevel.baseprotection.network;

import com.caltevel.baseprotection.BaseProtectionMod;
import com.caltevel.baseprotection.block.UpkeepCabinetEntity;
import com.caltevel.baseprotection.menu.UpkeepMenu;

import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;

public final class UpkeepNetwork {
    private static final String PROTOCOL = "1";
    private static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
            new ResourceLocation(BaseProtectionMod.ID, "main"), () -> PROTOCOL, PROTOCOL::equals, PROTOCOL::equals);

    private UpkeepNetwork() {
    }

    /**
     * trust() depends on this registration, and 0 is the only message id in use.
     */
    public static void init() {
        CHANNEL.registerMessage(0, TrustAction.class, TrustAction::encode, TrustAction::decode,
                TrustAction::handle);
    }

    public static void trust(BlockPos cabinet, UUID player, boolean trusted) {
        CHANNEL.sendToServer(new TrustAction(cabinet, player, trusted));
    }

    private record TrustAction(BlockPos cabinet, UUID player, boolean trusted) {
        /**
         * Write order must match decode: position, UUID, then the flag.
         */
        void encode(FriendlyByteBuf buf) {
            buf.m_130064_(cabinet);
            buf.m_130077_(player);
            buf.writeBoolean(trusted);
        }

        static TrustAction decode(FriendlyByteBuf buf) {
            return new TrustAction(buf.m_130135_(), buf.m_130259_(), buf.readBoolean());
        }

        static void handle(TrustAction message, Supplier<NetworkEvent.Context> contextSupplier) {
            NetworkEvent.Context context = contextSupplier.get();
            context.enqueueWork(() -> {
                ServerPlayer player = context.getSender();
                // Drops the request silently unless the sender's open menu is an UpkeepMenu for
                // this exact cabinet and m_20275_ to the cabinet centre is at most 144, the same
                // limit the menu uses.
                if (player == null || !(player.f_36096_ instanceof UpkeepMenu menu)
                        || !menu.cabinetPos().equals(message.cabinet)
                        || player.m_20275_(message.cabinet.m_123341_() + .5, message.cabinet.m_123342_() + .5,
                        message.cabinet.m_123343_() + .5) > 144) {
                    return;
                }
                BlockEntity entity = player.m_9236_().m_7702_(message.cabinet);
                // The block entity is read again from the world, and only the cabinet's owner may
                // edit its list.
                if (!(entity instanceof UpkeepCabinetEntity cabinet) || !cabinet.isOwner(player.m_20148_())) return;
                boolean changed;
                if (message.trusted) {
                    // Adding needs the target found online by UUID so its profile name can be
                    // stored; if the target is not found, changed stays false.
                    ServerPlayer target = player.f_8924_.m_6846_().m_11259_(message.player);
                    changed = target != null && cabinet.addTrusted(player, message.player, target.m_36316_().getName());
                } else {
                    changed = cabinet.removeTrusted(player, message.player);
                }
                player.m_5661_(Component.m_237113_(changed
                        ? (message.trusted ? "Player trusted." : "Player removed from trusted list.")
                        : (message.trusted ? "Player must be online and not already trusted." : "Player was not trusted.")), true);
            });
            // Marked handled right away, while the queued work above runs later.
            context.setPacketHandled(true);
        }
    }
}
