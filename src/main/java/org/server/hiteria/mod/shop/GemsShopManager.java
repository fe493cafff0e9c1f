/*
 * Holds the full catalogue of gem shop offers, read from hiteria/gems_shop.json in the config
 * directory. Nothing loads at construction, so getShopItems is empty until loadShop, reloadShop
 * or, on clients, populateFromPacket has run. If the file is missing, loadShop first writes three
 * default item entries, then parses the file as a list through the shared GemsShopItem adapter.
 * Any read or parse failure leaves an empty catalogue rather than keeping the previous one.
 */
package org.server.hiteria.mod.shop;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.loader.api.FabricLoader;

import org.server.hiteria.mod.Main;
import org.server.hiteria.mod.util.OptionalTypeAdapterFactory;
import org.server.hiteria.mod.util.ShopItemTypeAdapter;

public class GemsShopManager {

    private static final GemsShopManager INSTANCE = new GemsShopManager();
    private final Gson gson = new GsonBuilder()
            .registerTypeAdapter(GemsShopItem.class, new ShopItemTypeAdapter())
            .registerTypeAdapterFactory(new OptionalTypeAdapterFactory())
            .setPrettyPrinting()
            .create();
    private final File shopConfigFile = new File(FabricLoader.getInstance().getConfigDir().toFile(), "hiteria/gems_shop.json");
    /**
     * Replaced as a whole on every load or packet, never edited in place.
     */
    private List<GemsShopItem> shopItems = new ArrayList<>();

    private GemsShopManager() {}

    public static GemsShopManager getInstance() {
        return INSTANCE;
    }

    public void loadShop() {
        if (!shopConfigFile.exists()) {
            createDefaultShopFile();
        }
        // If the default file could not be written, opening it fails here and the catalogue ends
        // up empty.
        try (FileReader reader = new FileReader(shopConfigFile)) {
            Type listType = new TypeToken<ArrayList<GemsShopItem>>() {}.getType();
            this.shopItems = gson.fromJson(reader, listType);
            if (this.shopItems == null) {
                this.shopItems = new ArrayList<>();
            }
            Main.LOGGER.info("Successfully loaded {} gem shop items from gems_shop.json", this.shopItems.size());
        } catch (IOException | RuntimeException e) {
            Main.LOGGER.error("Failed to load gems_shop.json", e);
            this.shopItems = new ArrayList<>();
        }
    }

    @Environment(EnvType.CLIENT)
    public void populateFromPacket(List<GemsShopItem> items) {
        // Copied, so later changes to the caller's list do not reach the catalogue.
        this.shopItems = new ArrayList<>(items);
        Main.LOGGER.info("Client gem shop populated with {} items from server.", items.size());
    }

    public void reloadShop() {
        loadShop();
    }

    private void createDefaultShopFile() {
        shopConfigFile.getParentFile().mkdirs();
        List<GemsShopItem> defaultItems = new ArrayList<>();
        defaultItems.add(new GemsShopItem.ItemEntry("minecraft:netherite_ingot", "Netherite Ingot", "The strongest material.", 500, Optional.empty(), Optional.empty()));
        defaultItems.add(new GemsShopItem.ItemEntry("minecraft:elytra", "Elytra", "Fly through the skies.", 1000, Optional.empty(), Optional.of(List.of("say %player% is now flying!"))));
        defaultItems.add(new GemsShopItem.ItemEntry("minecraft:totem_of_undying", "Totem of Undying", "Cheat death itself.", 250, Optional.of("minecraft:emerald"), Optional.empty()));

        try (FileWriter writer = new FileWriter(shopConfigFile)) {
            gson.toJson(defaultItems, writer);
            Main.LOGGER.info("Created default gems_shop.json file at {}", shopConfigFile.getAbsolutePath());
        } catch (IOException e) {
            Main.LOGGER.error("Could not create default gems_shop.json", e);
        }
    }

    public List<GemsShopItem> getShopItems() {
        // The wrapper views the list held at call time. After a reload replaces shopItems, a list
        // returned earlier still shows the old items.
        return Collections.unmodifiableList(shopItems);
    }
}
