package org.server.hiteria.mod.networking.payload;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

import org.server.hiteria.mod.shop.GemsShopItem;
import org.server.hiteria.mod.util.OptionalTypeAdapterFactory;
import org.server.hiteria.mod.util.ShopItemTypeAdapter;

/**
 * Payload to synchronize both the main shop and daily shop items to the client.
 *
 * @param mainShopItems  The list of items in the main shop.
 * @param dailyShopItems The list of items in the daily shop.
 */
public record SyncAllShopsPayload(List<GemsShopItem> mainShopItems, List<GemsShopItem> dailyShopItems)
        implements class_8710 {
    public static final class_8710.class_9154<SyncAllShopsPayload> ID = new class_8710.class_9154<>(class_2960.method_60655("hiteria", "sync_all_shops"));

    // Shared Gson instance configured with the shop item adapters.
    private static final Gson GSON = new GsonBuilder()
            .registerTypeAdapter(GemsShopItem.class, new ShopItemTypeAdapter())
            .registerTypeAdapterFactory(new OptionalTypeAdapterFactory())
            .create();

    public static final class_9139<class_9129, SyncAllShopsPayload> CODEC = class_9139.method_56438(
            SyncAllShopsPayload::write,
            SyncAllShopsPayload::new
    );

    /**
     * The read order must match write(): the main list first, then the daily list, each item as
     * one JSON string.
     */
    private SyncAllShopsPayload(class_9129 buf) {
        this(
                buf.method_34068(ArrayList::new, b -> GSON.fromJson(b.method_19772(), GemsShopItem.class)),
                buf.method_34068(ArrayList::new, b -> GSON.fromJson(b.method_19772(), GemsShopItem.class))
        );
    }

    /**
     * Writes both lists of shop items to the buffer.
     *
     * @param buf The buffer to write to.
     */
    private void write(class_9129 buf) {
        // Each item is sent as a JSON string inside a length-prefixed list. The main list goes
        // first because the constructor reads it first.
        buf.method_34062(mainShopItems, (b, item) -> b.method_10814(GSON.toJson(item)));
        buf.method_34062(dailyShopItems, (b, item) -> b.method_10814(GSON.toJson(item)));
    }

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
