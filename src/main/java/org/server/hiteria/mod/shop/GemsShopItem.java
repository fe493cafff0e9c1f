/*
 * Defines the two kinds of shop offer behind a sealed interface: one that names an item id and one
 * that does not. The records supply the interface accessors. The SerializedName annotations fix
 * the snake_case JSON keys.
 */
package org.server.hiteria.mod.shop;

import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Optional;

public sealed interface GemsShopItem permits GemsShopItem.ItemEntry, GemsShopItem.CommandEntry {

    String name();

    String description();

    int cost();

    Optional<String> visualOverride();

    Optional<List<String>> commands();

    record ItemEntry(
            @SerializedName("item_id") String itemId,
            String name,
            String description,
            int cost,
            @SerializedName("visual_override") Optional<String> visualOverride,
            @SerializedName("commands") Optional<List<String>> commands
    ) implements GemsShopItem {}

    /**
     * The component order differs from ItemEntry: commands comes before visualOverride in this
     * constructor.
     */
    record CommandEntry(
            String name,
            String description,
            int cost,
            @SerializedName("commands") Optional<List<String>> commands,
            @SerializedName("visual_override") Optional<String> visualOverride
    ) implements GemsShopItem {}
}
