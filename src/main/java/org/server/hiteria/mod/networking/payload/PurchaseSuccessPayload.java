package org.server.hiteria.mod.networking.payload;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

/**
 * Payload for when a purchase from the shop is successful.
 * Used to notify a player's client to trigger client-side visuals.
 */
public record PurchaseSuccessPayload() implements class_8710 {
    /**
     * This payload has no fields, so one shared instance stands for every message.
     */
    public static final PurchaseSuccessPayload INSTANCE = new PurchaseSuccessPayload();
    public static final class_8710.class_9154<PurchaseSuccessPayload> ID = new class_8710.class_9154<>(class_2960.method_60655("hiteria", "purchase_success"));
    /**
     * Nothing is encoded; decoding consumes no bytes and always returns INSTANCE.
     */
    public static final class_9139<class_9129, PurchaseSuccessPayload> CODEC = class_9139.method_56438((payload, buf) -> {
    }, buf -> INSTANCE);

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
