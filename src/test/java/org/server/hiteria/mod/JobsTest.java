/*
 * Drives each job the mod offers through the single game that Host starts, in which Steve has a
 * client and Alex does not. Console lines go in through Host.run. Screen state is read back from
 * the draw lines that Host.view prints. Balances are checked through PlayerDataManager. All tests
 * share that game and its config directory, so tests that depend on shop contents first rewrite
 * the files with Host.shop, while tests that need a fresh game use their own directory and a
 * separate process via Host.launch. Assertions match console text exactly, including the bracketed
 * name that shows which player got a message.
 */
package org.server.hiteria.mod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneOffset;

import host.Launcher;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_2960;
import net.minecraft.class_3244;
import net.minecraft.class_437;
import net.minecraft.class_7923;

import org.junit.jupiter.api.Test;
import org.server.hiteria.mod.client.ClientPlayerData;
import org.server.hiteria.mod.client.ClientShopTimerManager;
import org.server.hiteria.mod.networking.payload.SyncShopTimerPayload;
import org.server.hiteria.mod.screen.GemsShopScreen;
import org.server.hiteria.mod.shop.ShopRotationManager;

/** One test for each job the mod offers, run through the launcher. */
class JobsTest {
    /**
     * A scheduled-shop file with one entry keyed by today's ISO date. The entry has no item id, so
     * it reads as a command entry; its cost of 9 and its feather visual are what job17 looks for
     * on the purchase view, and job14 looks for its name.
     */
    private static final String TODAY_DEAL = "{\"" + LocalDate.now() + "\":[{\"name\":\"Daily Deal\",\"description\":\"Today only.\","
            + "\"cost\":9,\"visual_override\":\"minecraft:feather\"}]}";

    @Test
    void job01_startCreatesTheFilesAndRegistersTheMod() {
        // These files come from the launcher run in Host's static block, which first wiped the
        // config directory, so they can only exist because the mod wrote them.
        for (String name : new String[] {"hiteria.properties", "hiteria/gems_shop.json", "hiteria/scheduled_shops.json"}) {
            assertTrue(Files.exists(Host.file(name)), name);
        }
        // Host.START holds everything printed during that start, so the log must report the three
        // default items and a 30-day generated schedule.
        assertTrue(Host.START.contains("Successfully loaded 3 gem shop items"));
        assertTrue(Host.START.contains("Generated 30 days of scheduled shops"));
        assertTrue(Host.START.contains("Shop rotation scheduled."));
        // assertSame checks that the lookup under hiteria:gems_shop returns the very object Main
        // holds, not merely an equal one.
        assertSame(Main.GEMS_SHOP_SCREEN_HANDLER, class_7923.field_41187.method_10223(class_2960.method_60655("hiteria", "gems_shop")));
    }

    @Test
    void job01_filesThatDoNotParseAreLoggedAndTheModStillStarts() throws Exception {
        // A separate game directory, wiped first, so the damaged files never reach the shared
        // config.
        Path game = Path.of("damaged-files");
        Host.delete(game);
        for (String name : new String[] {"gems_shop.json", "scheduled_shops.json", "daily_shop_state.json", "player_gems.json"}) {
            // Every data file gets the same array whose object has a string cost; the assertions
            // below only require that gems_shop.json is reported and that startup carries on.
            Host.write(game.resolve("config/hiteria/" + name), "[{\"cost\":\"lots\"}]");
        }
        // Feeds one console line to a new process; its output and errors come back merged, read
        // after its input is closed.
        String out = Host.launch(game, "/gems\n");
        // The output is passed as the failure message so a failing run shows the whole log; the
        // main shop ends up with zero items and Steve with zero gems.
        assertTrue(out.contains("Failed to load gems_shop.json") && out.contains("Client gem shop populated with 0 items"), out);
        assertTrue(out.contains("Shop rotation scheduled.") && out.contains("[Steve] You have 0 gems."), out);
    }

    @Test
    void job02_aJoiningClientGetsItsBalanceTheListsAndTheResetTime() {
        // A known server balance, then zeroed client copies, so the checks below can only pass if
        // the join sends fresh values.
        Host.run("/gems set Steve 7");
        ClientPlayerData.setGems(0);
        ClientPlayerData.setShopResetTimestamp(0);
        ClientShopTimerManager.getInstance().updateFromServer(0);
        String out = Host.capture(() -> {
            // Calls every registered join listener on the server's thread with a new connection
            // for Steve, as a real join would.
            Host.STEVE.method_5682().execute(() -> ServerPlayConnectionEvents.JOIN.listeners()
                    .forEach(listener -> listener.onPlayReady(new class_3244(Host.STEVE), null, Host.STEVE.method_5682())));
            // Handled after the queued task, so the synced values the assertions read are in place
            // before capture ends.
            Launcher.handle("");
        });
        assertEquals(7, ClientPlayerData.getGems());
        assertTrue(out.contains("Client gem shop populated") && out.contains("Client daily shop populated"));
        // The reset time must lie in the future, and the countdown must no longer read zero after
        // the updateFromServer(0) above.
        assertTrue(ClientPlayerData.getShopResetTimestamp() > System.currentTimeMillis());
        assertFalse(ClientShopTimerManager.getInstance().getFormattedTime().equals("Reset in 00:00:00"));
    }

    @Test
    void job03_ownBalance() {
        Host.run("/gems set Steve 12");
        // Both forms must print the own-balance line. Splitting with limit -1 keeps trailing empty
        // parts, so the number of parts minus one is the number of matches: two matches give three
        // parts, hence 2.
        assertEquals(2, Host.run("/gems", "/gems balance").split("\\[Steve\\] You have 12 gems\\.", -1).length - 1);
    }

    @Test
    void job04_anotherPlayersBalance() {
        Host.run("/gems set Alex 3");
        assertTrue(Host.run("/gems balance Alex").contains("[Steve] Alex has 3 gems."));
    }

    @Test
    void job05_add() {
        Host.run("/gems set Alex 3");
        // Starting from 3, adding 5 must give 8 in Steve's reply and in the stored balance, and
        // Alex is told separately.
        String out = Host.run("/gems add Alex 5");
        assertTrue(out.contains("[Steve] Added 5 gems to Alex. New balance: 8"));
        assertTrue(out.contains("[Alex] You have received 5 gems!"));
        assertEquals(8, Host.gems(Host.ALEX));
    }

    @Test
    void job06_set() {
        // Zero is a valid target for set, unlike add and remove (see ServerRulesTest), and the
        // target is told.
        String out = Host.run("/gems set Alex 0");
        assertTrue(out.contains("[Alex] Your gem balance has been set to 0."));
        assertEquals(0, Host.gems(Host.ALEX));
    }

    @Test
    void job07_removeOrRefuseWhenShort() {
        // From 4, the first removal of 3 leaves 1, and the second is refused because 1 is less
        // than 3, so the balance stays at 1.
        Host.run("/gems set Alex 4");
        assertTrue(Host.run("/gems remove Alex 3").contains("[Alex] 3 gems have been removed from your balance."));
        assertTrue(Host.run("/gems remove Alex 3").contains("[Steve] Alex does not have enough gems."));
        assertEquals(1, Host.gems(Host.ALEX));
    }

    @Test
    void job08_shopOpensTheScreenWithTheLists() throws Exception {
        // Deleting both files makes the reload write and load the defaults, whose first item, the
        // netherite ingot, fills the first grid slot.
        Host.shop(null, null);
        String out = Host.view("/gems shop");
        assertInstanceOf(GemsShopScreen.class, Host.CLIENT.field_1755);
        // The grid texture and the first item's icon must be drawn at these fixed positions in the
        // frame.
        assertTrue(out.contains("[draw] texture hiteria:textures/gui/gem_shop_grid.png 256x184 at 112,43"));
        assertTrue(out.contains("[draw] item minecraft:netherite_ingot at 132,66"));
    }

    @Test
    void job09_refreshRerollsTodayForEveryone() throws Exception {
        String out = Host.run("/gems refresh");
        assertTrue(out.contains("[Steve] Daily shop has been refreshed."));
        assertTrue(out.contains("Client daily shop populated"));
        // Today's date in the state file shows that the refresh was saved, not only sent to the
        // client.
        assertTrue(Files.readString(Host.file("hiteria/daily_shop_state.json")).contains("\"last_updated\": \"" + LocalDate.now() + "\""));
    }

    @Test
    void job10_testResetCountsDownThenRotatesToTheNextDay() throws Exception {
        String out = Host.run("/gems testreset");
        assertTrue(out.contains("[Steve] Test daily shop reset scheduled in 10 seconds for "));
        // Read right after the command, so the countdown may already have ticked once: 09 or 10
        // seconds.
        assertTrue(ClientShopTimerManager.getInstance().getFormattedTime().matches("Reset in 00:00:(09|10)"));
        // The reply ends in the rotation date, so the text after the last space, trimmed of the
        // line break, is that date.
        String date = out.substring(out.lastIndexOf(' ') + 1).trim();
        // Eleven seconds passes the 10-second test reset with one second to spare.
        String later = Host.run("wait 11");
        assertTrue(later.contains("[Steve] Test daily shop rotation complete for " + date));
        // After the test rotation the normal schedule is set up again, hence the second message.
        assertTrue(later.contains("Client daily shop populated") && later.contains("Shop rotation scheduled."));
        assertTrue(Files.readString(Host.file("hiteria/daily_shop_state.json")).contains("\"last_updated\": \"" + date + "\""));
    }

    @Test
    void job11_reloadRereadsTheFilesAndRefreshesTheOpenScreen() throws Exception {
        Host.shop(null, null);
        // The screen is opened first so the reload has an open screen to refresh.
        Host.view("/gems shop");
        // Written directly rather than through Host.shop, so the single reload below is the only
        // one.
        Files.writeString(Host.file("hiteria/gems_shop.json"), "[{\"item_id\":\"minecraft:feather\",\"name\":\"Reloaded\",\"cost\":3}]");
        // One reload plus one frame must both report the reload and draw the new item name.
        String out = Host.run("/gems reload", "frame");
        assertTrue(out.contains("[Steve] Mod config and all shops reloaded and synced."));
        assertTrue(out.contains("[Steve] Shop data has been reloaded."));
        assertTrue(out.contains("[draw] text \"Reloaded\""));
    }

    @Test
    void job12_buyingFromTheScreen() throws Exception {
        Host.shop(null, null);
        // 1000 gems is exactly the Elytra's cost in the defaults, so the purchase leaves 0.
        Host.run("/gems set Steve 1000");
        // The click at 180,80 must select the Elytra, the second default item.
        Host.view("/gems shop", "click 180 80");
        // The same button is pressed twice: as job17 shows, the first press arms it into Confirm
        // and the second buys.
        String out = Host.run("click 160 200", "click 160 200");
        assertTrue(out.contains("[Steve] received minecraft:elytra"));
        assertTrue(out.contains("[Steve] You purchased Elytra for 1000 gems."));
        assertEquals(0, Host.gems(Host.STEVE));
        // After the purchase, the next frame draws the checkmark texture.
        assertTrue(Host.view().contains("[draw] texture hiteria:textures/gui/checkmark.png 32x32"));
    }

    @Test
    void job13_scheduledRotationSendsTheListsAndTheNextReset() {
        // A zone whose clock stands two seconds before a whole minute: its reset at that minute is close.
        Instant now = Instant.now();
        // Offset in seconds that puts the zone's clock at second 58. If the UTC second is 20, the
        // offset is (58-20+60)%60 = 38, and 20+38 gives 58; the +60 keeps it positive for second
        // 59: (58-59+60)%60 = 59, and (59+59)%60 = 58.
        ZoneOffset zone = ZoneOffset.ofTotalSeconds((58 - LocalTime.ofInstant(now, ZoneOffset.UTC).getSecond() + 60) % 60);
        // One minute ahead, formatted without seconds, gives the start of the zone's next minute,
        // about two seconds away.
        LocalTime reset = LocalTime.ofInstant(now, zone).plusMinutes(1);
        // The offset's own id is passed as the zone name, for example +00:00:38.
        ShopRotationManager rotation = new ShopRotationManager(String.format("%02d:%02d", reset.getHour(), reset.getMinute()), zone.getId());
        rotation.start(Host.STEVE.method_5682());
        try {
            // Four seconds covers the two-second gap with margin.
            String out = Host.run("wait 4");
            assertTrue(out.contains("Scheduled daily shop rotation triggered."));
            assertTrue(out.contains("Client daily shop populated"));
            // Right after the rotation, the next reset is one day away less the seconds already
            // gone.
            assertTrue(ClientShopTimerManager.getInstance().getFormattedTime().startsWith("Reset in 23:59:5"));
        } finally {
            // Stopped in finally so this second scheduler does not outlive the test, even when an
            // assertion fails.
            rotation.stop();
        }
    }

    @Test
    void job14_dailyShopIsKeptAcrossRestarts() throws Exception {
        Path game = Path.of("restart-daily");
        Host.delete(game);
        // The first run takes today's daily shop from this schedule and saves it.
        Host.write(game.resolve("config/hiteria/scheduled_shops.json"), TODAY_DEAL);
        Host.launch(game, "");
        // The schedule is then emptied, so the Daily Deal can only appear in the second run if the
        // saved daily state is loaded back.
        Host.write(game.resolve("config/hiteria/scheduled_shops.json"), "{}");
        // The click at 242,25 switches to the daily tab, as in job17.
        String out = Host.launch(game, "/gems shop\nframe\nclick 242 25\nframe\n");
        assertTrue(out.contains("[draw] text \"Daily Deal\""), out);
    }

    @Test
    void job15_balancesAreKeptAcrossRestarts() throws Exception {
        Path game = Path.of("restart-gems");
        Host.delete(game);
        // ProcessBuilder needs the working directory to exist before the process starts.
        Files.createDirectories(game);
        Host.launch(game, "/gems set Steve 42\n");
        // The second process must read back the balance the first one saved.
        assertTrue(Host.launch(game, "/gems\n").contains("[Steve] You have 42 gems."));
    }

    @Test
    void job16_hudShowsTheBalanceUnlessHidden() {
        Host.CLIENT.method_1507(null);
        Host.run("/gems set Steve 25");
        // The HUD line shows the balance just set at this position; with field_1842 set to true it
        // must vanish, and the finally restores it for later tests.
        assertTrue(Host.run("frame").contains("[draw] text \"Gems: 25\" at 424,255"));
        Host.CLIENT.field_1690.field_1842 = true;
        try {
            assertFalse(Host.run("frame").contains("Gems:"));
        } finally {
            Host.CLIENT.field_1690.field_1842 = false;
        }
    }

    @Test
    void job17_shopScreenTabsSelectionAndConfirmation() throws Exception {
        // The second entry names an item that does not exist, so it must be left out of the grid;
        // TODAY_DEAL makes the daily tab hold only the feather deal.
        Host.shop("[{\"item_id\":\"minecraft:netherite_ingot\",\"name\":\"Alpha\",\"cost\":5},"
                + "{\"item_id\":\"minecraft:no_such_item\",\"name\":\"Broken\"}]", TODAY_DEAL);
        Host.run("/gems set Steve 30");
        String grid = Host.view("/gems shop");
        assertTrue(grid.contains("[draw] text \"Alpha\"") && !grid.contains("text \"Broken\""));
        // Inside the screen the balance is drawn at a different spot than on the HUD.
        assertTrue(grid.contains("[draw] text \"Gems: 30\" at 315,232"));
        String daily = Host.view("click 242 25");
        assertTrue(daily.contains("[draw] item minecraft:feather") && !daily.contains("Alpha"));
        // Each view clicks and then draws. Selecting the first daily slot opens the purchase view
        // with the model, description, price and Back; the buy button then arms Confirm and
        // Cancel.
        String selected = Host.view("click 140 80");
        assertTrue(selected.contains("[draw] texture hiteria:textures/gui/gem_shop_purchase.png 256x184 at 112,43"));
        assertTrue(selected.contains("[draw] model minecraft:feather") && selected.contains("\"Today only.\""));
        assertTrue(selected.contains("\"9 Gems\"") && selected.contains("\"Back\""));
        String armed = Host.view("click 160 200");
        assertTrue(armed.contains("\"Confirm\"") && armed.contains("\"Cancel\""));
        // Cancel at 260,200 disarms the button, and 130,55 goes back to the grid.
        String cancelled = Host.view("click 260 200");
        assertTrue(cancelled.contains("\"9 Gems\"") && !cancelled.contains("Cancel"));
        assertTrue(Host.view("click 130 55").contains("gem_shop_grid.png"));
        // Nothing was confirmed, so the 30 gems are untouched.
        assertEquals(30, Host.gems(Host.STEVE));
    }

    @Test
    void job18_openShopRefreshesAtTheResetByEitherTimer() {
        Host.view("/gems shop");
        GemsShopScreen screen = (GemsShopScreen) Host.CLIENT.field_1755;
        // Each half arms both timers at 1 second through the sync payload, then zeroes one of them
        // directly, so the refresh seen after 2 seconds must come from the timer left running.
        ServerPlayNetworking.send(Host.STEVE, new SyncShopTimerPayload(1));
        Host.run("");
        screen.updateTimer(0);
        Host.run("wait 2", "frame");
        // A refresh shows as a new screen object replacing the one held.
        assertNotSame(screen, Host.CLIENT.field_1755, "the client's tick timer refreshes it");
        assertTrue(Host.view().contains("gem_shop_grid.png"));

        // The refreshed screen becomes the reference for the second half.
        class_437 refreshed = Host.CLIENT.field_1755;
        ServerPlayNetworking.send(Host.STEVE, new SyncShopTimerPayload(1));
        Host.run("");
        ClientShopTimerManager.getInstance().updateFromServer(0);
        Host.run("wait 2", "frame");
        assertNotSame(refreshed, Host.CLIENT.field_1755, "the screen's own timer refreshes it");
        assertTrue(Host.view().contains("gem_shop_grid.png"));
    }

    @Test
    void job19_dataGenerationCreatesThePack() {
        // Running main with datagen must report one generated pack.
        assertTrue(Host.capture(() -> Launcher.main(new String[] {"datagen"})).contains("Data generation: 1 pack(s)"));
    }
}
