/*
 * Defines an empty network payload under the "hiteria:reload_shop" id. Its codec writes nothing
 * and decodes every message to one shared instance.
 */
package org.server.hiteria.mod.networking.payload;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

/**
 * Payload signalling that the shop's contents should be reloaded.
 */

public record ReloadShopPayload() implements class_8710 {
    public static final ReloadShopPayload INSTANCE = new ReloadShopPayload();
    public static final class_8710.class_9154<ReloadShopPayload> ID = new class_8710.class_9154<>(class_2960.method_60655("hiteria", "reload_shop"));
    /**
     * Both the writer and the reader ignore the buffer, so the message has an empty body and
     * decoding allocates nothing.
     */
    public static final class_9139<class_9129, ReloadShopPayload> CODEC = class_9139.method_56438((payload, buf) -> {
    }, buf -> INSTANCE);

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
