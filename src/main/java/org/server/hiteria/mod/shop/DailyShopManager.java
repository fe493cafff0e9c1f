/*
 * Keeps the current daily shop offers and the date of the last rotation, saved to
 * hiteria/daily_shop_state.json in the config directory. The single instance reads that file when
 * it is created. forceRotateForDate prefers a scheduled list from ScheduledShopsManager for the
 * date and otherwise takes a date-seeded random pick of up to three items from GemsShopManager,
 * then writes the result back. getDailyItems rotates only when the list is empty. On clients,
 * populateFromPacket replaces the list with what the server sent and does not save it.
 */
package org.server.hiteria.mod.shop;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.FormatStyle;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.loader.api.FabricLoader;

import org.server.hiteria.mod.Main;
import org.server.hiteria.mod.util.OptionalTypeAdapterFactory;
import org.server.hiteria.mod.util.ShopItemTypeAdapter;

public class DailyShopManager {
    /**
     * Built during class initialisation, so the state file is read before any caller can reach the
     * instance.
     */
    private static final DailyShopManager INSTANCE = new DailyShopManager();
    private final File dailyShopFile = new File(FabricLoader.getInstance().getConfigDir().toFile(), "hiteria/daily_shop_state.json");
    private static final int DAILY_ITEMS_COUNT = 3;
    private final Gson gson = new GsonBuilder()
            .registerTypeAdapter(GemsShopItem.class, new ShopItemTypeAdapter())
            .registerTypeAdapterFactory(new OptionalTypeAdapterFactory())
            .setPrettyPrinting()
            .create();
    private DailyShopData data;

    private DailyShopManager() {
        this.data = loadDailyShopData();
    }

    public static DailyShopManager getInstance() {
        return INSTANCE;
    }

    @Environment(EnvType.CLIENT)
    public void populateFromPacket(List<GemsShopItem> items) {
        // Only the item list changes here: lastUpdated keeps whatever the local file held, and
        // nothing is written to disk.
        this.data.dailyItems = new ArrayList<>(items);
        Main.LOGGER.info("Client daily shop populated with {} items from server.", items.size());
    }

    public String getLastUpdatedString() {
        if (data.lastUpdated == null || data.lastUpdated.isEmpty()) {
            return "Never";
        }
        // ISO text, in the form forceRotateForDate stores, is reformatted in the default locale's
        // medium style. Text that will not parse is shown exactly as stored.
        try {
            LocalDate date = LocalDate.parse(data.lastUpdated, DateTimeFormatter.ISO_LOCAL_DATE);
            return date.format(DateTimeFormatter.ofLocalizedDate(FormatStyle.MEDIUM));
        } catch (Exception e) {
            return data.lastUpdated;
        }
    }

    public void forceRotateShop() {
        forceRotateForDate(LocalDate.now());
    }

    public void forceRotateForDate(LocalDate date) {
        Main.LOGGER.info("Forcing daily shop rotation for date: {}", date);
        this.data.lastUpdated = date.format(DateTimeFormatter.ISO_LOCAL_DATE);
        // Both fields change in memory before the save, so if the save fails it is only logged and
        // this instance still serves the new rotation.
        this.data.dailyItems = generateNewDailyItemsForDate(date);
        saveDailyShopData(this.data);
    }

    public List<GemsShopItem> getDailyItems() {
        // Rotation here depends only on the list being empty, not on lastUpdated. If a rotation
        // also yields no items, every call rotates and saves again.
        if (data.dailyItems.isEmpty()) {
            forceRotateShop();
        }
        // Returns the stored list itself rather than a copy.
        return data.dailyItems;
    }

    private List<GemsShopItem> generateNewDailyItemsForDate(LocalDate date) {
        var scheduledItems = ScheduledShopsManager.getInstance().getShopForDate(date);
        // The scheduled list is returned as the same object ScheduledShopsManager holds and is not
        // capped at DAILY_ITEMS_COUNT.
        if (scheduledItems != null && !scheduledItems.isEmpty()) {
            Main.LOGGER.info("Loaded a scheduled shop for date: {}", date);
            return scheduledItems;
        }

        Main.LOGGER.info("No scheduled shop found for {}. Generating random items.", date);
        List<GemsShopItem> allItems = new ArrayList<>(GemsShopManager.getInstance().getShopItems());
        if (allItems.isEmpty()) {
            return Collections.emptyList();
        }
        // Seeding with the epoch day gives the same selection for the same date.
        long seed = date.toEpochDay();
        Collections.shuffle(allItems, new Random(seed));
        // With two catalogue items, count is min(3, 2) = 2. The subList is copied so the result
        // does not depend on the shuffled working list.
        int count = Math.min(DAILY_ITEMS_COUNT, allItems.size());
        return new ArrayList<>(allItems.subList(0, count));
    }

    private DailyShopData loadDailyShopData() {
        if (!dailyShopFile.exists()) {
            return new DailyShopData();
        }
        try (FileReader reader = new FileReader(dailyShopFile)) {
            DailyShopData loadedData = gson.fromJson(reader, DailyShopData.class);
            // Gson returns null for an empty file. That case, a missing file and an unreadable one
            // all give fresh empty state.
            return loadedData != null ? loadedData : new DailyShopData();
        } catch (IOException | RuntimeException e) {
            Main.LOGGER.error("Failed to load daily_shop_state.json", e);
            return new DailyShopData();
        }
    }

    private void saveDailyShopData(DailyShopData dataToSave) {
        // Creates the hiteria directory on first save, because the writer cannot open a file
        // inside a missing directory.
        dailyShopFile.getParentFile().mkdirs();
        try (FileWriter writer = new FileWriter(dailyShopFile)) {
            gson.toJson(dataToSave, writer);
        } catch (IOException e) {
            Main.LOGGER.error("Could not save daily_shop_state.json", e);
        }
    }

    /**
     * Sets the JSON shape of the state file; the field initialisers give new state an empty date
     * and an empty list.
     */
    private static class DailyShopData {
        @SerializedName("last_updated")
        String lastUpdated = "";
        @SerializedName("daily_items")
        List<GemsShopItem> dailyItems = new ArrayList<>();
    }
}
