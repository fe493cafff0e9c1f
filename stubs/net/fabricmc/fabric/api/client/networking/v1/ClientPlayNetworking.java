// Stand-in for Fabric API's ClientPlayNetworking: payloads between the client and the server in this JVM.
package net.fabricmc.fabric.api.client.networking.v1;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_310;
import net.minecraft.class_8710;

public final class ClientPlayNetworking {
    public record Context(class_310 client) {}

    private static final Map<class_8710.class_9154<?>, BiConsumer<class_8710, Context>> RECEIVERS = new HashMap<>();

    private ClientPlayNetworking() {}

    @SuppressWarnings("unchecked")
    public static <T extends class_8710> void registerGlobalReceiver(class_8710.class_9154<T> id, BiConsumer<T, Context> handler) {
        RECEIVERS.put(id, (BiConsumer<class_8710, Context>) handler);
    }

    /** Encoded and decoded; the copy goes to the server as from the client's player. */
    public static void send(class_8710 payload) {
        class_8710 received = PayloadTypeRegistry.playC2S().transmit(payload);
        ServerPlayNetworking.receive(class_310.method_1551().connection, received);
    }

    /** A payload from the server, handed to its receiver on the sender's thread. */
    public static void receive(class_8710 payload) {
        BiConsumer<class_8710, Context> handler = RECEIVERS.get(payload.method_56479());
        if (handler != null) {
            handler.accept(payload, new Context(class_310.method_1551()));
        }
    }
}
