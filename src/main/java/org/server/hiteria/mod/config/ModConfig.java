/*
 * Holds the daily shop reset time and time zone as strings, backed by hiteria.properties in the
 * loader's config directory. Calling load() reads both keys from an existing file, or writes a new
 * file that holds the current field values when there is no file. The getters return whatever
 * load() left in the fields, so they report the built-in defaults until load() has run.
 */
package org.server.hiteria.mod.config;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

import net.fabricmc.loader.api.FabricLoader;

import org.server.hiteria.mod.Main;

/**
 * Manages the mod's configuration settings.
 * Reads/writes to a properties file in the config directory.
 */
public class ModConfig {

    /**
     * Resolved during class initialization, so the loader's config directory must be available
     * when this class is first used.
     */
    private static final File configFile = new File(FabricLoader.getInstance().getConfigDir().toFile(), "hiteria.properties");
    private final Properties properties = new Properties();

    // --- Config Fields ---
    private String dailyShopResetTime = "17:00";
    private String dailyShopTimeZone = "PST";

    /**
     * Loads the configuration from the file. If the file doesn't exist, a default one is created.
     */
    public void load() {
        try {
            if (configFile.exists()) {
                try (FileInputStream fis = new FileInputStream(configFile)) {
                    properties.load(fis);
                    // A missing key falls back to the same default as the field initializer, so a
                    // file that holds only one key still yields two usable values.
                    this.dailyShopResetTime = properties.getProperty("daily-shop-reset-time", "17:00");
                    this.dailyShopTimeZone = properties.getProperty("daily-shop-timezone", "PST");
                }
            } else {
                createDefaultConfig();
            }
        } catch (IOException e) {
            // Read failures are only logged, and the fields keep their previous values, which are
            // the defaults on a first call.
            Main.LOGGER.error("Could not load configuration file!", e);
        }
    }

    private void createDefaultConfig() {
        properties.setProperty("daily-shop-reset-time", this.dailyShopResetTime);
        properties.setProperty("daily-shop-timezone", this.dailyShopTimeZone);
        try (FileOutputStream fos = new FileOutputStream(configFile)) {
            properties.store(fos, "Hiteria Mod Configuration");
        } catch (IOException e) {
            Main.LOGGER.error("Could not create configuration file!", e);
        }
    }

    public String getDailyShopResetTime() {
        return dailyShopResetTime;
    }

    public String getDailyShopTimeZone() {
        return dailyShopTimeZone;
    }
}
