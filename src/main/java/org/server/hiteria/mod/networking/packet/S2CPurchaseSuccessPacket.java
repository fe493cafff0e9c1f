/*
 * Client handler for the server's purchase confirmation. On the client thread it calls
 * showPurchaseSuccess, but only if the gems shop screen is the one currently open. Otherwise the
 * payload has no effect.
 */
package org.server.hiteria.mod.networking.packet;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_310;
import net.minecraft.class_437;

import org.server.hiteria.mod.networking.payload.PurchaseSuccessPayload;
import org.server.hiteria.mod.screen.GemsShopScreen;

@Environment(EnvType.CLIENT)
public class S2CPurchaseSuccessPacket {

    public static void receive(PurchaseSuccessPayload payload, ClientPlayNetworking.Context context) {
        class_310 client = context.client();
        client.execute(() -> {
            class_437 currentScreen = client.field_1755;
            if (currentScreen instanceof GemsShopScreen gemsShopScreen) {
                gemsShopScreen.showPurchaseSuccess();
            }
        });
    }
}
