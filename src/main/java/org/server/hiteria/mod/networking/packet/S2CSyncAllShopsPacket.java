/*
 * Replaces the client's copies of both shop lists with the lists from a server sync payload, main
 * shop first and then daily shop. Both updates run on the client thread rather than on the network
 * thread.
 */
package org.server.hiteria.mod.networking.packet;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;

import org.server.hiteria.mod.networking.payload.SyncAllShopsPayload;
import org.server.hiteria.mod.shop.DailyShopManager;
import org.server.hiteria.mod.shop.GemsShopManager;

@Environment(EnvType.CLIENT)
public class S2CSyncAllShopsPacket {

    public static void receive(SyncAllShopsPayload payload, ClientPlayNetworking.Context context) {
        context.client().execute(() -> {
            GemsShopManager.getInstance().populateFromPacket(payload.mainShopItems());
            DailyShopManager.getInstance().populateFromPacket(payload.dailyShopItems());
        });
    }
}
