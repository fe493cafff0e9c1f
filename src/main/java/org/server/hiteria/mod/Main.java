/*
 * Server-side entry point that wires the gem shop together at startup: it loads the config and the
 * shop managers, creates the daily rotation manager and ties it to the server start and stop
 * events, and registers the gems_shop screen handler type, the /gems command tree and the network
 * packets. Player joins and several commands end in syncAllShops, which packs the current gem shop
 * items and daily items into one payload for a single player. The config is loaded first because
 * the rotation manager is built from its reset time and time zone.
 */
package org.server.hiteria.mod;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_3917;
import net.minecraft.class_7701;
import net.minecraft.class_7923;

import org.server.hiteria.mod.command.GemsCommand;
import org.server.hiteria.mod.config.ModConfig;
import org.server.hiteria.mod.networking.ModMessages;
import org.server.hiteria.mod.networking.payload.SyncAllShopsPayload;
import org.server.hiteria.mod.screen.GemsShopScreenHandler;
import org.server.hiteria.mod.shop.DailyShopManager;
import org.server.hiteria.mod.shop.GemsShopManager;
import org.server.hiteria.mod.shop.ScheduledShopsManager;
import org.server.hiteria.mod.shop.ShopRotationManager;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Main implements ModInitializer {
    public static final String MOD_ID = "hiteria";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);
    public static final ModConfig CONFIG = new ModConfig();
    /**
     * Set at the start of onInitialize; getInstance returns null before that.
     */
    private static Main instance;
    private ShopRotationManager shopRotationManager;
    public static class_3917<GemsShopScreenHandler> GEMS_SHOP_SCREEN_HANDLER;

    @Override
    public void onInitialize() {
        instance = this;

        CONFIG.load();
        GemsShopManager.getInstance().loadShop();
        // The results are unused; the calls only make sure both shop singletons exist before any
        // player or command touches them.
        ScheduledShopsManager.getInstance();
        DailyShopManager.getInstance();

        // Reset time and time zone are read once here; reloadConfig in GemsCommand reloads CONFIG
        // but never rebuilds this manager.
        this.shopRotationManager = new ShopRotationManager(CONFIG.getDailyShopResetTime(), CONFIG.getDailyShopTimeZone());
        ServerLifecycleEvents.SERVER_STARTING.register(server -> shopRotationManager.start(server));
        ServerLifecycleEvents.SERVER_STOPPING.register(server -> shopRotationManager.stop());

        // The factory ignores the inventory argument because GemsShopScreenHandler is built from
        // the sync id alone; HiteriaClient registers its screen against this field, so it must be
        // set by then.
        GEMS_SHOP_SCREEN_HANDLER = class_2378.method_10230(
            class_7923.field_41187, 
            class_2960.method_60655(MOD_ID, "gems_shop"), 
            new class_3917<>(
                (syncId, inventory) -> new GemsShopScreenHandler(syncId), 
                class_7701.field_40182
            )
        );

        CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) -> {
            GemsCommand.register(dispatcher);
        });
        
        ModMessages.registerPackets();
        
        // On join the client gets its balance, both shop lists and the time to the next reset; until
        // then its cached gem count stays at 0.
        ServerPlayConnectionEvents.JOIN.register((handler, sender, server) -> {
            GemsCommand.syncGems(handler.field_14140);
            syncAllShops(handler.field_14140);
            shopRotationManager.syncWithPlayer(handler.field_14140);
        });
    }
    
    public static Main getInstance() {
        return instance;
    }

    public ShopRotationManager getShopRotationManager() {
        return shopRotationManager;
    }

    public static void syncAllShops(class_3222 player) {
        SyncAllShopsPayload payload = new SyncAllShopsPayload(
            GemsShopManager.getInstance().getShopItems(),
            DailyShopManager.getInstance().getDailyItems()
        );
        ServerPlayNetworking.send(player, payload);
    }
}
