/*
 * Client handler for the shop reload payload. On the client thread it logs the event, refreshes
 * the items of the gems shop screen if that screen is open, and posts a chat notice.
 */
package org.server.hiteria.mod.networking.packet;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_437;

import org.server.hiteria.mod.Main;
import org.server.hiteria.mod.networking.payload.ReloadShopPayload;
import org.server.hiteria.mod.screen.GemsShopScreen;

@Environment(EnvType.CLIENT)
public class S2CReloadShopPacket {

    public static void receive(ReloadShopPayload payload, ClientPlayNetworking.Context context) {
        class_310 client = context.client();
        client.execute(() -> {
            Main.LOGGER.info("Received shop reload packet. Refreshing UI if open.");
            
            // If the shop screen is currently open, refresh its items
            class_437 currentScreen = client.field_1755;
            if (currentScreen instanceof GemsShopScreen gemsShopScreen) {
                gemsShopScreen.refreshItems();
            }

            // Send a notification to the player
            if (client.field_1724 != null) {
                client.field_1724.method_7353(class_2561.method_43470("Shop data has been reloaded.").method_27692(class_124.field_1075), false);
            }
        });
    }
}
