/*
 * Registers the mod's play-phase payload types with Fabric networking. There is one
 * client-to-server purchase request, bound to its server-side handler, and five server-to-client
 * payloads. No client receivers are attached here.
 */
package org.server.hiteria.mod.networking;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;

import org.server.hiteria.mod.networking.packet.C2SBuyItemPacket;
import org.server.hiteria.mod.networking.payload.BuyItemPayload;
import org.server.hiteria.mod.networking.payload.PurchaseSuccessPayload;
import org.server.hiteria.mod.networking.payload.ReloadShopPayload;
import org.server.hiteria.mod.networking.payload.SyncAllShopsPayload;
import org.server.hiteria.mod.networking.payload.SyncGemsPayload;
import org.server.hiteria.mod.networking.payload.SyncShopTimerPayload;

public class ModMessages {

    public static void registerPackets() {
        // C2S registrations
        PayloadTypeRegistry.playC2S().register(BuyItemPayload.ID, BuyItemPayload.CODEC);
        // Fabric requires a payload type to be registered before a receiver is bound to it, so
        // this call must stay after the registration above.
        ServerPlayNetworking.registerGlobalReceiver(BuyItemPayload.ID, C2SBuyItemPacket::receive);

        // S2C registrations
        PayloadTypeRegistry.playS2C().register(SyncGemsPayload.ID, SyncGemsPayload.CODEC);
        PayloadTypeRegistry.playS2C().register(ReloadShopPayload.ID, ReloadShopPayload.CODEC);
        PayloadTypeRegistry.playS2C().register(PurchaseSuccessPayload.ID, PurchaseSuccessPayload.CODEC);
        PayloadTypeRegistry.playS2C().register(SyncShopTimerPayload.ID, SyncShopTimerPayload.CODEC);
        PayloadTypeRegistry.playS2C().register(SyncAllShopsPayload.ID, SyncAllShopsPayload.CODEC);
    }
}
