/*
 * Handles a client's request to buy a shop entry by its name. Lookup, validation, gem deduction
 * and the reward all run in a task queued on the server thread rather than on the network thread.
 * The entry is searched in the main shop first and then in the daily shop. An item entry must name
 * a registered item, and payment must succeed before anything is handed out. After that the player
 * gets the reward, a gem sync, a chat confirmation and a success payload.
 */
package org.server.hiteria.mod.networking.packet;

import java.util.List;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_124;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2168;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_7923;

import org.server.hiteria.mod.command.GemsCommand;
import org.server.hiteria.mod.data.PlayerDataManager;
import org.server.hiteria.mod.networking.payload.BuyItemPayload;
import org.server.hiteria.mod.networking.payload.PurchaseSuccessPayload;
import org.server.hiteria.mod.shop.DailyShopManager;
import org.server.hiteria.mod.shop.GemsShopItem;
import org.server.hiteria.mod.shop.GemsShopManager;

public class C2SBuyItemPacket {

    public static void receive(BuyItemPayload payload, ServerPlayNetworking.Context context) {
        class_3222 player = context.player();
        String itemName = payload.itemName();

        // Enqueue the task to be run on the main server thread
        context.server().execute(() -> {
            GemsShopItem itemToBuy = findItemByName(itemName);

            // An unknown name stops here, and no gems are taken.
            if (itemToBuy == null) {
                player.method_7353(class_2561.method_43470("Error: Item not found in shop.").method_27692(class_124.field_1061), false);
                return;
            }

            // Validate the item ID before attempting the purchase
            boolean canBuy = true;
            // Only item entries are checked here, so a command entry is never refused at this
            // step.
            if (itemToBuy instanceof GemsShopItem.ItemEntry entry) {
                class_2960 id = class_2960.method_12829(entry.itemId());
                // Both an id that fails to parse and a lookup that returns the item compared
                // against here refuse the sale before any gems are taken.
                if (id == null || class_7923.field_41178.method_10223(id) == class_1802.field_8162) {
                    player.method_7353(class_2561.method_43470("Error: Invalid item ID in shop.").method_27692(class_124.field_1061), false);
                    canBuy = false;
                }
            }

            if (canBuy) {
                // --- Purchase Logic ---
                PlayerDataManager playerData = PlayerDataManager.getInstance();
                // The balance is checked first so the not-enough-gems message can be chosen. For
                // example, a cost of 50 with 40 gems ends there and deducts nothing. removeGems
                // checks again and is what actually deducts.
                if (playerData.getGems(player.method_5667()) >= itemToBuy.cost()) {
                    boolean success = playerData.removeGems(player.method_5667(), itemToBuy.cost());
                    if (success) {
                        // The reward is given only after removeGems has stored the lowered
                        // balance.
                        executePurchase(player, itemToBuy);
                        // The sync comes after the deduction, so the client receives the new
                        // balance.
                        GemsCommand.syncGems(player);
                        player.method_7353(class_2561.method_43470("You purchased " + itemToBuy.name() + " for " + itemToBuy.cost() + " gems.").method_27692(class_124.field_1060), false);
                        ServerPlayNetworking.send(player, PurchaseSuccessPayload.INSTANCE);
                    } else {
                        player.method_7353(class_2561.method_43470("Transaction failed.").method_27692(class_124.field_1061), false);
                    }
                } else {
                    player.method_7353(class_2561.method_43470("You don't have enough gems to buy this.").method_27692(class_124.field_1061), false);
                }
            }
        });
    }

    /**
     * An item entry gives one of its item and then runs any attached commands. A command entry
     * runs its commands and then gives one of the visual override item, if that override parses
     * and resolves to something other than the compared item. Any other entry type gives nothing.
     */
    private static void executePurchase(class_3222 player, GemsShopItem itemToBuy) {
        if (itemToBuy instanceof GemsShopItem.ItemEntry itemEntry) {
            // The id already passed validation in receive within the same task, so parsing it
            // again yields a non-null id.
            class_1792 itemStackItem = class_7923.field_41178.method_10223(class_2960.method_12829(itemEntry.itemId()));
            if (itemStackItem != class_1802.field_8162) {
                player.method_31548().method_7398(new class_1799(itemStackItem));
            }
            // Also execute any attached commands
            itemEntry.commands().ifPresent(commands -> executeCommands(player, commands));

        } else if (itemToBuy instanceof GemsShopItem.CommandEntry commandEntry) {
            // Execute the commands
            commandEntry.commands().ifPresent(commands -> executeCommands(player, commands));
            
            // Also give the visual override item if it exists
            String visual = itemToBuy.visualOverride().orElse(null);
            if (visual != null) {
                class_2960 id = class_2960.method_12829(visual);
                if (id != null) {
                    class_1792 item = class_7923.field_41178.method_10223(id);
                    if (item != class_1802.field_8162) {
                        player.method_31548().method_7398(new class_1799(item));
                    }
                }
            }
        }
    }

    private static void executeCommands(class_3222 player, List<String> commands) {
        // One source is built from the server's command source and tied to the buying player, and
        // it is reused for every command in the list.
        class_2168 commandSource = player.method_5682().method_3739()
            .method_9217()
            .method_9232(player)
            .method_9206(4);

        for (String command : commands) {
            // Each %player% placeholder becomes the buyer's name, so "give %player% stone" for a
            // player named PlayerOne runs as "give PlayerOne stone".
            String processedCommand = command.replace("%player%", player.method_5477().getString());
            player.method_5682().method_3734().method_44252(commandSource, processedCommand);
        }
    }
    
    /**
     * Names are compared exactly, including case. If both shops hold the same name, the main
     * shop's entry wins, and null means neither shop has it.
     */
    private static GemsShopItem findItemByName(String name) {
        // Search in Main Shop
        for (GemsShopItem item : GemsShopManager.getInstance().getShopItems()) {
            if (item.name().equals(name)) {
                return item;
            }
        }
        // Search in Daily Shop
        for (GemsShopItem item : DailyShopManager.getInstance().getDailyItems()) {
            if (item.name().equals(name)) {
                return item;
            }
        }
        return null;
    }
}
