/*
 * Maps ISO calendar dates to hand-picked shop lists stored in hiteria/scheduled_shops.json in the
 * config directory. The single instance reads the file when it is created; if the file is missing,
 * it first writes a generated 30-day schedule. DailyShopManager asks getShopForDate for a day and
 * falls back to a random pick when it gets null. reloadShops rereads the file into the same
 * instance.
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
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Random;

import net.fabricmc.loader.api.FabricLoader;

import org.server.hiteria.mod.Main;
import org.server.hiteria.mod.util.OptionalTypeAdapterFactory;
import org.server.hiteria.mod.util.ShopItemTypeAdapter;

public class ScheduledShopsManager {

    /**
     * Creating the instance can write the default file, which draws from GemsShopManager. If this
     * class initialises before loadShop has run, the generated schedule holds only the two command
     * entries.
     */
    private static final ScheduledShopsManager INSTANCE = new ScheduledShopsManager();
    private final File scheduledShopsFile = new File(FabricLoader.getInstance().getConfigDir().toFile(), "hiteria/scheduled_shops.json");
    private final Gson gson = new GsonBuilder()
            .registerTypeAdapter(GemsShopItem.class, new ShopItemTypeAdapter())
            .registerTypeAdapterFactory(new OptionalTypeAdapterFactory())
            .setPrettyPrinting()
            .create();
    private Map<String, List<GemsShopItem>> scheduledShops;

    private ScheduledShopsManager() {
        this.scheduledShops = new HashMap<>();
        loadScheduledShops();
    }

    public static ScheduledShopsManager getInstance() {
        return INSTANCE;
    }

    private void loadScheduledShops() {
        if (!scheduledShopsFile.exists()) {
            createDefaultFile();
        }
        try (FileReader reader = new FileReader(scheduledShopsFile)) {
            Type type = new TypeToken<HashMap<String, List<GemsShopItem>>>() {}.getType();
            // An empty file gives null, which becomes an empty map. After a failed read, including
            // a file that does not parse, the previous map is kept, which starts out empty.
            this.scheduledShops = gson.fromJson(reader, type);
            if (this.scheduledShops == null) {
                this.scheduledShops = new HashMap<>();
            }
        } catch (IOException | RuntimeException e) {
            Main.LOGGER.error("Failed to load scheduled_shops.json", e);
        }
    }

    public void reloadShops() {
        Main.LOGGER.info("Reloading scheduled shops from file...");
        loadScheduledShops();
    }

    public List<GemsShopItem> getShopForDate(LocalDate date) {
        String dateString = date.format(DateTimeFormatter.ISO_LOCAL_DATE);
        // The key must match ISO_LOCAL_DATE text exactly; a date with no entry returns null, not
        // an empty list.
        return scheduledShops.get(dateString);
    }

    private void createDefaultFile() {
        scheduledShopsFile.getParentFile().mkdirs();
        Map<String, List<GemsShopItem>> defaultShops = new LinkedHashMap<>();
        Random random = new Random();

        // Copied into a mutable list, because the catalogue view cannot be added to or shuffled.
        List<GemsShopItem> allPossibleItems = new ArrayList<>(GemsShopManager.getInstance().getShopItems());
        allPossibleItems.add(new GemsShopItem.CommandEntry("Fly Command", "Grants /fly for 24 hours!", 10000, Optional.of(List.of("lp user %player% permission set essentials.fly true server=survival expiry=24h")), Optional.of("minecraft:feather")));
        allPossibleItems.add(new GemsShopItem.CommandEntry("Nickname", "Set your own nickname!", 2500, Optional.of(List.of("nick %player% CoolDude")), Optional.of("minecraft:name_tag")));

        for (int i = 0; i < 30; i++) {
            LocalDate date = LocalDate.now().plusDays(i);
            String dateString = date.format(DateTimeFormatter.ISO_LOCAL_DATE);
            // The pool is shuffled in place each day without a seed, so the generated file differs
            // from run to run, unlike DailyShopManager's date-seeded pick.
            Collections.shuffle(allPossibleItems);
            // nextInt(3) gives 0 to 2, so each day gets 2, 3 or 4 entries, or fewer if the pool is
            // smaller. With only the two command entries, every day lists both.
            int itemCount = 2 + random.nextInt(3);
            // The subList is copied because the next pass reshuffles allPossibleItems, which would
            // change an uncopied view.
            List<GemsShopItem> dailyItems = new ArrayList<>(allPossibleItems.subList(0, Math.min(itemCount, allPossibleItems.size())));
            defaultShops.put(dateString, dailyItems);
        }

        try (FileWriter writer = new FileWriter(scheduledShopsFile)) {
            gson.toJson(defaultShops, writer);
            Main.LOGGER.info("Generated 30 days of scheduled shops in scheduled_shops.json");
        } catch (IOException e) {
            Main.LOGGER.error("Could not create default scheduled_shops.json", e);
        }
    }
}
