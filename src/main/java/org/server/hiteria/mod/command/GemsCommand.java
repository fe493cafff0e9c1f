/*
 * Defines the /gems command tree and the server work behind it: balance queries and changes go
 * through PlayerDataManager keyed by player.method_5667(), and each successful change is followed
 * by syncGems so the player's client gets the new count. Shop-related subcommands change shop
 * state through the shop managers and then call Main.syncAllShops for every player in the server's
 * method_14571 list, so each client gets the new lists. testreset also pauses the regular
 * rotation, rotates to a simulated next date after 10 seconds through source.method_9211().execute
 * and restarts the rotation.
 */
package org.server.hiteria.mod.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.time.LocalDate;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_124;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2186;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_747;

import org.server.hiteria.mod.Main;
import org.server.hiteria.mod.data.PlayerDataManager;
import org.server.hiteria.mod.networking.payload.ReloadShopPayload;
import org.server.hiteria.mod.networking.payload.SyncGemsPayload;
import org.server.hiteria.mod.networking.payload.SyncShopTimerPayload;
import org.server.hiteria.mod.screen.GemsShopScreenHandler;
import org.server.hiteria.mod.shop.DailyShopManager;
import org.server.hiteria.mod.shop.GemsShopManager;
import org.server.hiteria.mod.shop.ScheduledShopsManager;

public class GemsCommand {
    /**
     * A single daemon thread used only for the testreset delay, so it never keeps the process
     * alive after the server stops. Its task hands the real work to source.method_9211().execute
     * instead of running it on this thread.
     */
    private static final ScheduledExecutorService testScheduler = Executors.newSingleThreadScheduledExecutor(task -> {
        Thread thread = new Thread(task);
        thread.setDaemon(true);
        return thread;
    });
    /**
     * Simulated date for testreset; starts null, is set to today on first use and then only moves
     * forward one day per call, lasting until the process ends.
     */
    private static LocalDate testDate = null;

    /**
     * Bare /gems and /gems balance both show the caller's own balance. shop and balance are open
     * to everyone; reading another player's balance, add, set, remove and reload require
     * source.method_9259(2), while refresh and testreset require source.method_9259(4). add and
     * remove reject amounts below 1, set accepts 0 and up.
     */
    public static void register(CommandDispatcher<class_2168> dispatcher) {
        dispatcher.register(class_2170.method_9247("gems")
            .executes(GemsCommand::showBalance)
            .then(class_2170.method_9247("shop").executes(GemsCommand::openShop))
            .then(class_2170.method_9247("refresh").requires(source -> source.method_9259(4)).executes(GemsCommand::refreshDailyShop))
            .then(class_2170.method_9247("testreset").requires(source -> source.method_9259(4)).executes(GemsCommand::testDailyShopReset))
            .then(class_2170.method_9247("reload").requires(source -> source.method_9259(2)).executes(GemsCommand::reloadConfig))
            .then(class_2170.method_9247("balance").executes(GemsCommand::showBalance)
                .then(class_2170.method_9244("player", class_2186.method_9305()).requires(source -> source.method_9259(2))
                    .executes(ctx -> showOtherBalance(ctx, class_2186.method_9315(ctx, "player")))))
            .then(class_2170.method_9247("add").requires(source -> source.method_9259(2))
                .then(class_2170.method_9244("player", class_2186.method_9305())
                    .then(class_2170.method_9244("amount", IntegerArgumentType.integer(1))
                        .executes(ctx -> addGems(ctx, class_2186.method_9315(ctx, "player"),
                                IntegerArgumentType.getInteger(ctx, "amount"))))))
            .then(class_2170.method_9247("set").requires(source -> source.method_9259(2))
                .then(class_2170.method_9244("player", class_2186.method_9305())
                    .then(class_2170.method_9244("amount", IntegerArgumentType.integer(0))
                        .executes(ctx -> setGems(ctx, class_2186.method_9315(ctx, "player"),
                                IntegerArgumentType.getInteger(ctx, "amount"))))))
            .then(class_2170.method_9247("remove").requires(source -> source.method_9259(2))
                .then(class_2170.method_9244("player", class_2186.method_9305())
                    .then(class_2170.method_9244("amount", IntegerArgumentType.integer(1))
                        .executes(ctx -> removeGems(ctx, class_2186.method_9315(ctx, "player"),
                                IntegerArgumentType.getInteger(ctx, "amount")))))));
    }

    private static int openShop(CommandContext<class_2168> context) throws CommandSyntaxException {
        class_3222 player = context.getSource().method_9207();
        
        // Shop lists are sent before the screen opens so the client has current items when
        // GemsShopScreen is built.
        Main.syncAllShops(player);

        player.method_17355(new class_747((syncId, inventory, p) -> new GemsShopScreenHandler(syncId), class_2561.method_43470("Gems Shop")));
        return 1;
    }
    
    private static int refreshDailyShop(CommandContext<class_2168> context) {
        // The sync goes to every player in the list, not only the sender, because the daily items
        // are shared by all of them.
        DailyShopManager.getInstance().forceRotateShop();
        
        context.getSource().method_9211().method_3760().method_14571().forEach(Main::syncAllShops);
        
        context.getSource().method_9226(() -> class_2561.method_43470("Daily shop has been refreshed.").method_27692(class_124.field_1060), true);
        return 1;
    }

    private static int testDailyShopReset(CommandContext<class_2168> context) {
        class_2168 source = context.getSource();
        
        // Example: the first call today gives tomorrow; a second call gives the day after,
        // whatever the real date.
        if (testDate == null) { testDate = LocalDate.now(); }
        testDate = testDate.plusDays(1);
        // A final copy is needed because testDate is reassigned and the lambdas below must capture
        // an effectively final value; it also pins this call's date even if another call advances
        // testDate during the wait.
        final LocalDate dateToRotateTo = testDate;

        // Stopping the regular rotation keeps its own schedule from rotating the shop during the
        // 10-second wait; it is started again inside the delayed task.
        Main.getInstance().getShopRotationManager().stop();
        testScheduler.schedule(() -> {
            source.method_9211().execute(() -> {
                DailyShopManager.getInstance().forceRotateForDate(dateToRotateTo);
                source.method_9211().method_3760().method_14571().forEach(Main::syncAllShops);
                
                Main.getInstance().getShopRotationManager().start(source.method_9211());
                source.method_9226(() -> class_2561.method_43470("Test daily shop rotation complete for " + dateToRotateTo).method_27692(class_124.field_1075), true);
            });
        }, 10, TimeUnit.SECONDS);

        // Sends the same 10 seconds as the delay so client countdowns reach zero at about the time
        // the forced rotation runs.
        source.method_9211().method_3760().method_14571().forEach(player ->
            ServerPlayNetworking.send(player, new SyncShopTimerPayload(10))
        );
        context.getSource().method_9226(() -> class_2561.method_43470("Test daily shop reset scheduled in 10 seconds for " + dateToRotateTo).method_27692(class_124.field_1060), true);
        return 1;
    }

    private static int reloadConfig(CommandContext<class_2168> context) {
        // The config is loaded first, then the gem and scheduled shops reload, and the daily shop
        // is force-rotated last, so every reload also rerolls the daily items.
        Main.CONFIG.load();
        GemsShopManager.getInstance().reloadShop();
        ScheduledShopsManager.getInstance().reloadShops();
        DailyShopManager.getInstance().forceRotateShop();
        
        context.getSource().method_9211().method_3760().method_14571().forEach(Main::syncAllShops);
        
        // ReloadShopPayload goes out only after every player has received the new shop lists, so a
        // client acting on it already holds the reloaded data.
        context.getSource().method_9211().method_3760().method_14571().forEach(player ->
            ServerPlayNetworking.send(player, ReloadShopPayload.INSTANCE)
        );
        
        context.getSource().method_9226(() -> class_2561.method_43470("Mod config and all shops reloaded and synced.").method_27692(class_124.field_1060), true);
        return 1;
    }

    private static int showBalance(CommandContext<class_2168> context) throws CommandSyntaxException {
        class_3222 player = context.getSource().method_9207();
        int gems = PlayerDataManager.getInstance().getGems(player.method_5667());
        player.method_43496(class_2561.method_43470("You have " + gems + " gems.").method_27692(class_124.field_1065));
        return 1;
    }

    private static int showOtherBalance(CommandContext<class_2168> context, class_3222 player) {
        int gems = PlayerDataManager.getInstance().getGems(player.method_5667());
        // Unlike the change commands, this passes false as the second argument to method_9226.
        context.getSource().method_9226(() -> class_2561.method_43470(player.method_5477().getString() + " has " + gems + " gems.").method_27692(class_124.field_1065), false);
        return 1;
    }

    private static int addGems(CommandContext<class_2168> context, class_3222 player, int amount) {
        PlayerDataManager.getInstance().addGems(player.method_5667(), amount);
        syncGems(player);
        // The new balance in the feedback is read back after the add rather than computed from
        // amount.
        context.getSource().method_9226(() -> class_2561.method_43470("Added " + amount + " gems to " + player.method_5477().getString() + ". New balance: " + PlayerDataManager.getInstance().getGems(player.method_5667())).method_27692(class_124.field_1060), true);
        player.method_43496(class_2561.method_43470("You have received " + amount + " gems!").method_27692(class_124.field_1060));
        return 1;
    }

    private static int setGems(CommandContext<class_2168> context, class_3222 player, int amount) {
        PlayerDataManager.getInstance().setGems(player.method_5667(), amount);
        syncGems(player);
        context.getSource().method_9226(() -> class_2561.method_43470("Set " + player.method_5477().getString() + "'s gems to " + amount + ".").method_27692(class_124.field_1060), true);
        player.method_43496(class_2561.method_43470("Your gem balance has been set to " + amount + ".").method_27692(class_124.field_1054));
        return 1;
    }

    private static int removeGems(CommandContext<class_2168> context, class_3222 player, int amount) {
        // removeGems reports false when the balance is too low; then nothing is synced and only an
        // error goes to the sender. The command returns 1 in either case.
        boolean success = PlayerDataManager.getInstance().removeGems(player.method_5667(), amount);
        if (success) {
            syncGems(player);
            context.getSource().method_9226(() -> class_2561.method_43470("Removed " + amount + " gems from " + player.method_5477().getString() + ". New balance: " + PlayerDataManager.getInstance().getGems(player.method_5667())).method_27692(class_124.field_1060), true);
            player.method_43496(class_2561.method_43470(amount + " gems have been removed from your balance.").method_27692(class_124.field_1061));
        } else {
            context.getSource().method_9213(class_2561.method_43470(player.method_5477().getString() + " does not have enough gems."));
        }
        return 1;
    }

    /**
     * Reads the stored balance rather than taking it as an argument, so the client gets the value
     * PlayerDataManager holds after the change; used after add, set and remove and on player join.
     */
    public static void syncGems(class_3222 player) {
        int gems = PlayerDataManager.getInstance().getGems(player.method_5667());
        ServerPlayNetworking.send(player, new SyncGemsPayload(gems));
    }
}
