// Stand-in for Fabric API's ServerPlayNetworking: payloads between the server and the one client in this JVM.
package net.fabricmc.fabric.api.networking.v1;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_3222;
import net.minecraft.class_8710;
import net.minecraft.server.MinecraftServer;

public final class ServerPlayNetworking {
    public record Context(class_3222 player, MinecraftServer server) {}

    private static final Map<class_8710.class_9154<?>, BiConsumer<class_8710, Context>> RECEIVERS = new HashMap<>();

    private ServerPlayNetworking() {}

    @SuppressWarnings("unchecked")
    public static <T extends class_8710> void registerGlobalReceiver(class_8710.class_9154<T> id, BiConsumer<T, Context> handler) {
        RECEIVERS.put(id, (BiConsumer<class_8710, Context>) handler);
    }

    /** Encoded and decoded; the copy goes to the player's client, or is dropped when the player has none. */
    public static void send(class_3222 player, class_8710 payload) {
        class_8710 received = PayloadTypeRegistry.playS2C().transmit(payload);
        if (player.hasClient()) {
            ClientPlayNetworking.receive(received);
        }
    }

    /** A payload from the player's client, handed to its receiver on the sender's thread. */
    public static void receive(class_3222 player, class_8710 payload) {
        BiConsumer<class_8710, Context> handler = RECEIVERS.get(payload.method_56479());
        if (handler != null) {
            handler.accept(payload, new Context(player, player.method_5682()));
        }
    }
}
