/*
 * Checks the rules under the jobs against the mod's classes, inside Host's running game. These are
 * the reset-time arithmetic of ShopRotationManager, reading the properties file,
 * PlayerDataManager's balance limits, how purchases sent as BuyItemPayload are refused or run
 * their commands, command permissions and argument bounds, and the client's countdown text.
 * Purchases go through the client's network path, so the server's handling of the request is what
 * gets tested.
 */
package org.server.hiteria.mod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.UUID;

import host.Launcher;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;

import org.junit.jupiter.api.Test;
import org.server.hiteria.mod.client.ClientShopTimerManager;
import org.server.hiteria.mod.config.ModConfig;
import org.server.hiteria.mod.data.PlayerDataManager;
import org.server.hiteria.mod.networking.payload.BuyItemPayload;
import org.server.hiteria.mod.shop.ShopRotationManager;

/** The rules the server's jobs rest on: reset times, config, balances, purchases and commands. */
class ServerRulesTest {

    /**
     * Sends a buy request by item name from the client and returns everything printed, including
     * the server's reply.
     */
    private static String buy(String name) {
        return Host.capture(() -> {
            ClientPlayNetworking.send(new BuyItemPayload(name));
            Launcher.handle("");
        });
    }

    /**
     * UTC wall-clock time the given hours away, as HH:mm. Seconds are dropped, so for example
     * 10:30:40 plus 2 hours gives 12:30, which is 7160 seconds away.
     */
    private static String hoursFromNow(int hours) {
        ZonedDateTime time = ZonedDateTime.now(ZoneOffset.UTC).plusHours(hours);
        return String.format("%02d:%02d", time.getHour(), time.getMinute());
    }

    @Test
    void nextResetIsTodayOrTomorrow() {
        long later = new ShopRotationManager(hoursFromNow(2), "UTC").getSecondsUntilNextReset();
        // With up to 59 seconds dropped the value lies between 7141 and 7200; the bound of 7130
        // leaves room for time spent running.
        assertTrue(later > 7130 && later <= 7200, "" + later);
        // A reset two hours back has passed for today, so the next one is tomorrow: 24 hours minus
        // 2 is 79200 seconds, less the dropped seconds.
        long passed = new ShopRotationManager(hoursFromNow(-2), "UTC").getSecondsUntilNextReset();
        assertTrue(passed > 79130 && passed <= 79200, "" + passed);
    }

    @Test
    void aBadTimeOrZoneFallsBack() {
        ZonedDateTime now = ZonedDateTime.now(ZoneOffset.UTC);
        long toMidnight = Duration.between(now, now.toLocalDate().plusDays(1).atStartOfDay(ZoneOffset.UTC)).toSeconds();
        // 25:00 is not a valid time and must give the seconds to the next UTC midnight, within one
        // second.
        assertEquals(toMidnight, new ShopRotationManager("25:00", "UTC").getSecondsUntilNextReset(), 1);
        // An unknown zone must give the same countdown as America/New_York for the same time,
        // within one second.
        assertEquals(new ShopRotationManager("17:00", "America/New_York").getSecondsUntilNextReset(),
                new ShopRotationManager("17:00", "Not/AZone").getSecondsUntilNextReset(), 1);
    }

    @Test
    void configDefaultsAreWrittenAndValuesReadBack() throws Exception {
        Path file = Host.file("hiteria.properties");
        String written = Files.readString(file);
        // Properties files escape a colon as \: when stored, hence 17\\:00 in the Java string.
        assertTrue(written.contains("daily-shop-reset-time=17\\:00") && written.contains("daily-shop-timezone=PST"));
        try {
            // Written without escapes, as a person would type it; load must still read 08:30.
            Files.writeString(file, "daily-shop-reset-time=08:30\ndaily-shop-timezone=UTC\n");
            ModConfig config = new ModConfig();
            config.load();
            assertEquals("08:30", config.getDailyShopResetTime());
            assertEquals("UTC", config.getDailyShopTimeZone());
            // With the time key left out, the time falls back to 17:00 while the zone is still
            // read.
            Files.writeString(file, "daily-shop-timezone=UTC\n");
            ModConfig missingTime = new ModConfig();
            missingTime.load();
            assertEquals("17:00", missingTime.getDailyShopResetTime());
        } finally {
            // Restores the original text so later tests and the running mod see the defaults.
            Files.writeString(file, written);
        }
    }

    @Test
    void balancesNeverGoBelowZeroAndShortRemovesAreRefused() {
        PlayerDataManager data = PlayerDataManager.getInstance();
        // A random UUID keeps this balance apart from the players'.
        UUID player = UUID.randomUUID();
        data.setGems(player, -5);
        assertEquals(0, data.getGems(player));
        data.setGems(player, Integer.MAX_VALUE);
        // MAX_VALUE plus one would overflow, and the balance must end at 0, not negative.
        data.addGems(player, 1);
        assertEquals(0, data.getGems(player));
        data.setGems(player, 3);
        // Removing 4 from 3 returns false and changes nothing; removing exactly 3 succeeds and
        // leaves 0.
        assertFalse(data.removeGems(player, 4));
        assertEquals(3, data.getGems(player));
        assertTrue(data.removeGems(player, 3));
        assertEquals(0, data.getGems(player));
    }

    @Test
    void purchasesAreRefusedWithoutTakingGems() throws Exception {
        // Three bad entries: an id with a capital letter and a space, an id of no item, and a cost
        // above the balance. The empty schedule keeps the daily shop out of the way.
        Host.shop("[{\"item_id\":\"minecraft:Bad Id\",\"name\":\"Bad\",\"cost\":1},{\"item_id\":\"minecraft:unknown\",\"name\":\"Unknown\",\"cost\":1},"
                + "{\"name\":\"Dear\",\"cost\":50}]", "{}");
        Host.run("/gems set Steve 10");
        // A name that matches no entry gets its own error.
        assertTrue(buy("Nothing").contains("[Steve] Error: Item not found in shop."));
        assertTrue(buy("Bad").contains("[Steve] Error: Invalid item ID in shop."));
        assertTrue(buy("Unknown").contains("[Steve] Error: Invalid item ID in shop."));
        assertTrue(buy("Dear").contains("[Steve] You don't have enough gems to buy this."));
        // After four refusals the 10 gems are intact.
        assertEquals(10, Host.gems(Host.STEVE));
    }

    @Test
    void purchasesRunTheirCommandsForTheBuyer() throws Exception {
        // The commands are written both without and with a leading slash, and each must run with
        // %player% replaced by the buyer. Gift has no item id, so the item handed over is its
        // visual override.
        Host.shop("[{\"item_id\":\"minecraft:elytra\",\"name\":\"Wings\",\"cost\":1,\"commands\":[\"gems add %player% 2\"]},"
                + "{\"name\":\"Gift\",\"cost\":4,\"commands\":[\"/gems add %player% 7\"],\"visual_override\":\"minecraft:feather\"}]", "{}");
        Host.run("/gems set Steve 10");
        assertTrue(buy("Wings").contains("[Steve] received minecraft:elytra"));
        // Wings costs 1 and adds 2: 10-1+2 = 11.
        assertEquals(11, Host.gems(Host.STEVE));
        assertTrue(buy("Gift").contains("[Steve] received minecraft:feather"));
        // Gift costs 4 and adds 7: 11-4+7 = 14.
        assertEquals(14, Host.gems(Host.STEVE));
    }

    @Test
    void commandsCheckPermissionLevelsAndArguments() {
        String alex = Host.run("Alex: /gems add Alex 5", "Alex: /gems balance Steve", "Alex: /gems reload", "Alex: /gems testreset");
        // Alex is at level 0, so each of the four admin commands is unknown to him; parts minus
        // one counts them, giving 4.
        assertEquals(4, alex.split("\\[Alex\\] Unknown or incomplete command", -1).length - 1);
        // gems refresh is run from Steve's command source after method_9206(2), and must come back
        // as unknown.
        String operator = Host.capture(() -> Host.STEVE.method_5682().method_3734()
                .method_44252(Host.STEVE.commandSource().method_9206(2), "gems refresh"));
        assertTrue(operator.contains("[Steve] Unknown or incomplete command"));
        // add and remove need at least 1, set at least 0, and an unknown name finds no player.
        assertTrue(Host.run("/gems add Alex 0").contains("[Steve] Integer must not be less than 1, found 0"));
        assertTrue(Host.run("/gems remove Alex 0").contains("[Steve] Integer must not be less than 1, found 0"));
        assertTrue(Host.run("/gems set Alex -1").contains("[Steve] Integer must not be less than 0, found -1"));
        assertTrue(Host.run("/gems add Nobody 1").contains("[Steve] No player was found"));
    }

    @Test
    void resetCountdownIsFormattedWithUncappedHours() {
        ClientShopTimerManager timer = ClientShopTimerManager.getInstance();
        timer.updateFromServer(90061);
        // 90061 seconds is 25 h 1 min 1 s; hours are not wrapped at 24, and the last digit may
        // already read 0.
        assertTrue(timer.getFormattedTime().matches("Reset in 25:01:0[01]"));
        timer.updateFromServer(0);
        // A countdown of zero reads as all zeros.
        assertEquals("Reset in 00:00:00", timer.getFormattedTime());
    }
}
