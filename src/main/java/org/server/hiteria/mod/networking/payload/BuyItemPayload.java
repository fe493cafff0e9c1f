package org.server.hiteria.mod.networking.payload;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

/**
 * Payload for when a client attempts to buy an item from the shop.
 *
 * @param itemName The name of the {@link org.server.hiteria.mod.shop.GemsShopItem} to purchase.
 */
public record BuyItemPayload(String itemName) implements class_8710 {
    /**
     * The name is the only field sent, so the server has to find the shop item from this string
     * alone.
     */
    public static final class_8710.class_9154<BuyItemPayload> ID = new class_8710.class_9154<>(class_2960.method_60655("hiteria", "buy_item"));
    public static final class_9139<class_9129, BuyItemPayload> CODEC = class_9139.method_56438(BuyItemPayload::write, BuyItemPayload::new);

    /**
     * Decodes with a string read, which mirrors the string write in write().
     */
    private BuyItemPayload(class_9129 buf) {
        this(buf.method_19772());
    }

    private void write(class_9129 buf) {
        buf.method_10814(itemName);
    }

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
