// Stand-in for Forge's simple channel: messages are encoded, decoded and handled on the server in process.
package net.minecraftforge.network.simple;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;

import io.netty.buffer.Unpooled;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public class SimpleChannel {
    public record Message<M>(int id, Class<M> type, BiConsumer<M, FriendlyByteBuf> encoder, Function<FriendlyByteBuf, M> decoder, BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {}
    public final Map<Class<?>, Message<?>> messages = new LinkedHashMap<>();
    /** The server player that stands for the local client, set by the host. */
    public static ServerPlayer localSender;

    public <M> void registerMessage(int id, Class<M> type, BiConsumer<M, FriendlyByteBuf> encoder, Function<FriendlyByteBuf, M> decoder, BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {
        if (messages.values().stream().anyMatch(m -> m.id() == id)) throw new IllegalStateException("Duplicate message id " + id);
        messages.put(type, new Message<>(id, type, encoder, decoder, handler));
    }

    @SuppressWarnings("unchecked")
    public <M> void sendToServer(M message) {
        Message<M> registered = (Message<M>) messages.get(message.getClass());
        FriendlyByteBuf buffer = new FriendlyByteBuf(Unpooled.buffer());
        registered.encoder().accept(message, buffer);
        NetworkEvent.Context context = new NetworkEvent.Context(localSender);
        // Handled at once on the calling thread with localSender as sender; Forge sends the bytes
        // to the server and handles them on its network thread.
        registered.handler().accept(registered.decoder().apply(buffer), () -> context);
    }
}
