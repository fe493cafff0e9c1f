/*
 * Keeps each player's gem balance in memory, keyed by UUID, and mirrors it to
 * hiteria/player_gems.json under the config directory. The single instance loads that file once,
 * during construction. Every change goes through setGems, which clamps the value at zero and
 * rewrites the whole file, so add and remove both persist immediately. Reads never touch the disk.
 */
package org.server.hiteria.mod.data;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.loader.api.FabricLoader;

import org.server.hiteria.mod.Main;

public class PlayerDataManager {

    private static final PlayerDataManager INSTANCE = new PlayerDataManager();

    private final Map<UUID, Integer> playerGems = new ConcurrentHashMap<>();
    private final Gson gson = new GsonBuilder().setPrettyPrinting().create();
    private final File dataFile;

    private PlayerDataManager() {
        this.dataFile = new File(FabricLoader.getInstance().getConfigDir().toFile(), "hiteria/player_gems.json");
        loadGems();
    }

    public static PlayerDataManager getInstance() {
        return INSTANCE;
    }

    public int getGems(UUID playerUuid) {
        // A player with no entry reads as zero gems.
        return playerGems.getOrDefault(playerUuid, 0);
    }

    public void setGems(UUID playerUuid, int amount) {
        // Negative totals are clamped, so setGems(u, -5) stores 0.
        playerGems.put(playerUuid, Math.max(0, amount));
        saveGems();
    }

    public void addGems(UUID playerUuid, int amount) {
        // Because setGems clamps, a balance of 3 plus an amount of -10 gives -7, which is stored
        // as 0.
        setGems(playerUuid, getGems(playerUuid) + amount);
    }

    public boolean removeGems(UUID playerUuid, int amount) {
        int currentGems = getGems(playerUuid);
        // A removal succeeds only when the whole amount is covered. With 10 gems, removing 15
        // returns false and leaves the balance unchanged, while removing 10 stores 0.
        if (currentGems >= amount) {
            setGems(playerUuid, currentGems - amount);
            return true;
        }
        return false;
    }

    private void saveGems() {
        // This is a simple save on every change.
        dataFile.getParentFile().mkdirs();
        // The hiteria directory is created on the first save, and the full map then replaces the
        // previous file contents.
        try (FileWriter writer = new FileWriter(dataFile)) {
            gson.toJson(playerGems, writer);
        } catch (IOException e) {
            Main.LOGGER.error("Failed to save player gem data", e);
        }
    }

    private void loadGems() {
        if (!dataFile.exists()) {
            return;
        }
        try (FileReader reader = new FileReader(dataFile)) {
            Type type = new TypeToken<HashMap<UUID, Integer>>() {}.getType();
            Map<UUID, Integer> loadedGems = gson.fromJson(reader, type);
            // Gson returns null for an empty file, and that case is treated as having no saved
            // data.
            if (loadedGems != null) {
                playerGems.putAll(loadedGems);
                Main.LOGGER.info("Loaded gem data for {} players.", loadedGems.size());
            }
        } catch (IOException | JsonParseException e) {
            // If the file is unreadable or malformed, the map stays empty, so the next save writes
            // only the entries made after startup.
            Main.LOGGER.error("Failed to load player gem data", e);
        }
    }
}
