/*
 * Pins down the JSON shapes of shop entries and how DailyShopManager picks a day's items. Entries
 * are read through a Gson with ShopItemTypeAdapter registered for GemsShopItem and
 * OptionalTypeAdapterFactory for Optional fields. The later tests reload shop files through Host
 * and call forceRotateForDate on the shared DailyShopManager. They check that a date's scheduled
 * list is used when it has items, that an empty one falls back to three items drawn from the main
 * shop, and that the draw repeats for the same date.
 */
package org.server.hiteria.mod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import host.Launcher;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;

import org.junit.jupiter.api.Test;
import org.server.hiteria.mod.networking.payload.SyncAllShopsPayload;
import org.server.hiteria.mod.shop.DailyShopManager;
import org.server.hiteria.mod.shop.GemsShopItem;
import org.server.hiteria.mod.shop.GemsShopItem.CommandEntry;
import org.server.hiteria.mod.shop.GemsShopItem.ItemEntry;
import org.server.hiteria.mod.shop.GemsShopManager;
import org.server.hiteria.mod.shop.ScheduledShopsManager;
import org.server.hiteria.mod.util.OptionalTypeAdapterFactory;
import org.server.hiteria.mod.util.ShopItemTypeAdapter;

/** The shop entries' JSON shapes and the daily shop's choice. */
class ShopRulesTest {
    /**
     * The factory reads JSON null as an empty Optional and writes an empty one as null, so entries
     * with Optional fields compare equal after a round trip.
     */
    private static final Gson GSON = new GsonBuilder()
            .registerTypeAdapter(GemsShopItem.class, new ShopItemTypeAdapter())
            .registerTypeAdapterFactory(new OptionalTypeAdapterFactory())
            .create();
    /**
     * An anonymous TypeToken subclass keeps the element type, which List.class alone would lose.
     */
    private static final Type LIST = new TypeToken<List<GemsShopItem>>() {}.getType();
    /**
     * The three items the mod writes when gems_shop.json is missing, in file order, compared by
     * equals with what it loads.
     */
    private static final List<GemsShopItem> DEFAULTS = List.of(
            new ItemEntry("minecraft:netherite_ingot", "Netherite Ingot", "The strongest material.", 500, Optional.empty(), Optional.empty()),
            new ItemEntry("minecraft:elytra", "Elytra", "Fly through the skies.", 1000, Optional.empty(), Optional.of(List.of("say %player% is now flying!"))),
            new ItemEntry("minecraft:totem_of_undying", "Totem of Undying", "Cheat death itself.", 250, Optional.of("minecraft:emerald"), Optional.empty()));
    /**
     * Five command entries with names only, more than the three that a daily draw takes.
     */
    private static final String FIVE = "[{\"name\":\"A\"},{\"name\":\"B\"},{\"name\":\"C\"},{\"name\":\"D\"},{\"name\":\"E\"}]";

    private static GemsShopItem read(String json) {
        return GSON.fromJson(json, GemsShopItem.class);
    }

    private static List<String> names(List<GemsShopItem> items) {
        return items.stream().map(GemsShopItem::name).toList();
    }

    @Test
    void typeIsTakenAsWrittenOrDetectedFromTheItemId() {
        // An explicit type wins over an item id. Without a type, an item id in either spelling
        // makes an ItemEntry and no id makes a CommandEntry. A capitalised type name is rejected.
        assertInstanceOf(CommandEntry.class, read("{\"type\":\"command\",\"item_id\":\"minecraft:elytra\"}"));
        assertInstanceOf(ItemEntry.class, read("{\"itemId\":\"minecraft:elytra\"}"));
        assertInstanceOf(CommandEntry.class, read("{\"name\":\"Fly\"}"));
        assertThrows(JsonParseException.class, () -> read("{\"type\":\"Item\"}"));
    }

    @Test
    void singleCommandIsReadOnlyWithoutACommandsKey() {
        // The single command key is used only when there is no commands key: an explicit null
        // gives empty, and an array wins over command.
        assertEquals(Optional.of(List.of("say hi")), read("{\"command\":\"say hi\"}").commands());
        assertEquals(Optional.empty(), read("{\"commands\":null,\"command\":\"say hi\"}").commands());
        assertEquals(Optional.of(List.of("a", "b")), read("{\"commands\":[\"a\",\"b\"],\"command\":\"c\"}").commands());
    }

    @Test
    void missingFieldsGetDefaults() {
        // With no keys at all, an entry becomes a command entry with these defaults; with type
        // item, the id defaults to minecraft:barrier.
        assertEquals(new CommandEntry("Unknown Command", "A special command.", 0, Optional.empty(), Optional.empty()), read("{}"));
        assertEquals(new ItemEntry("minecraft:barrier", "Unknown Item", "A valuable item.", 0, Optional.empty(), Optional.empty()),
                read("{\"type\":\"item\"}"));
    }

    @Test
    void shopFilesAsTheModWritesThemReadBackEqual() throws Exception {
        // Deleting both files makes the mod write and reload its defaults, which must equal
        // DEFAULTS, with the emerald override written under its snake_case key.
        Host.shop(null, null);
        assertEquals(DEFAULTS, GemsShopManager.getInstance().getShopItems());
        assertTrue(Files.readString(Host.file("hiteria/gems_shop.json")).contains("\"visual_override\": \"minecraft:emerald\""));

        // The defaults plus two command entries; today's generated list must hold at least two
        // items, all taken from this pool.
        List<GemsShopItem> pool = new ArrayList<>(DEFAULTS);
        pool.add(new CommandEntry("Fly Command", "Grants /fly for 24 hours!", 10000,
                Optional.of(List.of("lp user %player% permission set essentials.fly true server=survival expiry=24h")), Optional.of("minecraft:feather")));
        pool.add(new CommandEntry("Nickname", "Set your own nickname!", 2500, Optional.of(List.of("nick %player% CoolDude")), Optional.of("minecraft:name_tag")));
        List<GemsShopItem> today = ScheduledShopsManager.getInstance().getShopForDate(LocalDate.now());
        assertTrue(today.size() >= 2 && pool.containsAll(today));

        // The saved state holds today's items under daily_items, in the same JSON shape as the
        // shop file.
        JsonObject state = GSON.fromJson(Files.readString(Host.file("hiteria/daily_shop_state.json")), JsonObject.class);
        assertEquals(today, GSON.fromJson(state.get("daily_items"), LIST));
    }

    @Test
    void shopListsCrossTheNetworkUnchanged() throws Exception {
        // One entry with both Optionals present, and DEFAULTS with empty ones, so both cases cross
        // the network encoding.
        List<GemsShopItem> main = List.of(new CommandEntry("Gift", "Both optionals.", 4, Optional.of(List.of("a", "b")), Optional.of("minecraft:feather")));
        Host.capture(() -> {
            // Sent from the server to Steve, then an empty line is handled, so the lists reach the
            // client-side managers before they are read.
            ServerPlayNetworking.send(Host.STEVE, new SyncAllShopsPayload(main, DEFAULTS));
            Launcher.handle("");
        });
        assertEquals(main, GemsShopManager.getInstance().getShopItems());
        assertEquals(DEFAULTS, DailyShopManager.getInstance().getDailyItems());
        // Reloads the default files so later tests do not see the one-item main shop.
        Host.shop(null, null);
    }

    @Test
    void aScheduledListWinsUnlessItIsEmpty() throws Exception {
        // The first date has a one-item scheduled list, used as it is; the second date's list is
        // empty, so that day falls back to three items drawn from FIVE.
        Host.shop(FIVE, "{\"2031-05-06\":[{\"name\":\"Planned\"}],\"2031-05-07\":[]}");
        DailyShopManager daily = DailyShopManager.getInstance();
        daily.forceRotateForDate(LocalDate.of(2031, 5, 6));
        assertEquals(List.of("Planned"), names(daily.getDailyItems()));
        daily.forceRotateForDate(LocalDate.of(2031, 5, 7));
        assertEquals(3, daily.getDailyItems().size());
        // The state file then records the second date as last updated.
        assertTrue(Files.readString(Host.file("hiteria/daily_shop_state.json")).contains("\"last_updated\": \"2031-05-07\""));
    }

    @Test
    void theDrawIsThreeItemsOfTheMainShopSeededByTheDate() throws Exception {
        Host.shop(FIVE, "{}");
        DailyShopManager daily = DailyShopManager.getInstance();
        LocalDate date = LocalDate.of(2031, 1, 1);
        // Rotating to a date, then to the next one, then back must give the same list, so the draw
        // depends only on the date.
        daily.forceRotateForDate(date);
        List<String> first = names(daily.getDailyItems());
        daily.forceRotateForDate(date.plusDays(1));
        daily.forceRotateForDate(date);
        assertEquals(first, names(daily.getDailyItems()));
        assertEquals(3, first.size());
        assertTrue(List.of("A", "B", "C", "D", "E").containsAll(first));
    }

    @Test
    void fewerThanThreeItemsAreAllDrawn() throws Exception {
        Host.shop("[{\"name\":\"A\"},{\"name\":\"B\"}]", "{}");
        DailyShopManager.getInstance().forceRotateForDate(LocalDate.of(2031, 1, 1));
        // With only two items both are drawn; sorting removes any dependence on draw order.
        assertEquals(List.of("A", "B"), names(DailyShopManager.getInstance().getDailyItems()).stream().sorted().toList());
    }
}
