/*
 * Client entry point: it binds the gems shop screen handler type to GemsShopScreen, registers one
 * receiver per server-to-client payload, adds the gem balance HUD and starts the shop countdown
 * tick hook.
 */
package org.server.hiteria.mod.client;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.minecraft.class_3929;

import org.server.hiteria.mod.Main;
import org.server.hiteria.mod.client.hud.GemBalanceHud;
import org.server.hiteria.mod.networking.packet.S2CPurchaseSuccessPacket;
import org.server.hiteria.mod.networking.packet.S2CReloadShopPacket;
import org.server.hiteria.mod.networking.packet.S2CSyncAllShopsPacket;
import org.server.hiteria.mod.networking.packet.S2CSyncGemsPacket;
import org.server.hiteria.mod.networking.packet.S2CSyncShopTimerPacket;
import org.server.hiteria.mod.networking.payload.PurchaseSuccessPayload;
import org.server.hiteria.mod.networking.payload.ReloadShopPayload;
import org.server.hiteria.mod.networking.payload.SyncAllShopsPayload;
import org.server.hiteria.mod.networking.payload.SyncGemsPayload;
import org.server.hiteria.mod.networking.payload.SyncShopTimerPayload;
import org.server.hiteria.mod.screen.GemsShopScreen;

@Environment(EnvType.CLIENT)
public class HiteriaClient implements ClientModInitializer {
    @Override
    public void onInitializeClient() {
        // Relies on Main.onInitialize having already assigned GEMS_SHOP_SCREEN_HANDLER;
        // GemsShopScreen::new is the factory used whenever the server opens that handler type.
        class_3929.method_17542(Main.GEMS_SHOP_SCREEN_HANDLER, GemsShopScreen::new);
        
        registerS2CPackets();

        HudRenderCallback.EVENT.register(new GemBalanceHud());
        // initialize registers a new tick listener on every call, so it is called once here.
        ClientShopTimerManager.getInstance().initialize();
    }
    
    /**
     * Each payload ID is paired with its receive method; Main and GemsCommand send
     * SyncGemsPayload, SyncAllShopsPayload, SyncShopTimerPayload and ReloadShopPayload, so those
     * receivers must be in place before any join or command reaches this client.
     */
    private void registerS2CPackets() {
        ClientPlayNetworking.registerGlobalReceiver(SyncGemsPayload.ID, S2CSyncGemsPacket::receive);
        ClientPlayNetworking.registerGlobalReceiver(ReloadShopPayload.ID, S2CReloadShopPacket::receive);
        ClientPlayNetworking.registerGlobalReceiver(PurchaseSuccessPayload.ID, S2CPurchaseSuccessPacket::receive);
        ClientPlayNetworking.registerGlobalReceiver(SyncShopTimerPayload.ID, S2CSyncShopTimerPacket::receive);
        ClientPlayNetworking.registerGlobalReceiver(SyncAllShopsPayload.ID, S2CSyncAllShopsPacket::receive);
    }
}
