/*
 * Runs the daily shop rotation at a configured local reset time and tells players how long remains
 * until the next one. start records the server, computes the next reset from the HH:mm string and
 * zone, and schedules a once-a-day task on its own thread. Each run hands its work to the server
 * thread, which rotates DailyShopManager, resends the shops and the timer, and recomputes
 * nextRunTime. The sync methods read that shared nextRunTime, and stop ends the scheduler.
 */
package org.server.hiteria.mod.shop;

import java.time.DateTimeException;
import java.time.Duration;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.temporal.ChronoUnit;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

import org.server.hiteria.mod.Main;
import org.server.hiteria.mod.networking.payload.SyncShopTimerPayload;

public class ShopRotationManager {

    private ScheduledExecutorService scheduler;
    private final String resetTime;
    private final ZoneId timeZone;
    private ZonedDateTime nextRunTime;
    private final Runnable rotationTask;
    /**
     * Set by start and read from the scheduler thread inside rotationTask; while it is null,
     * scheduled runs do nothing.
     */
    private MinecraftServer server;

    public ShopRotationManager(String resetTime, String timeZone) {
        this.resetTime = resetTime;
        ZoneId zoneId;
        try {
            // SHORT_IDS lets aliases such as EST resolve as well as region ids. An unknown id or a
            // malformed one falls back to the fixed default zone.
            zoneId = ZoneId.of(timeZone, ZoneId.SHORT_IDS);
        } catch (Exception e) {
            Main.LOGGER.error("Invalid timezone '{}' in config, defaulting to America/New_York.", timeZone);
            zoneId = ZoneId.of("America/New_York");
        }
        this.timeZone = zoneId;

        // Runs on the scheduler thread; the actual rotation is handed to the server thread.
        this.rotationTask = () -> {
            if (this.server != null) {
                this.server.execute(() -> {
                    Main.LOGGER.info("Scheduled daily shop rotation triggered.");
                    DailyShopManager.getInstance().forceRotateShop();
                    // Shops are resent right after rotation, so players get the new list before
                    // the timer update.
                    this.server.method_3760().method_14571().forEach(Main::syncAllShops);
                    // The reset time has already passed when this runs, so
                    // getSecondsUntilNextReset moves nextRunTime on to the following day before
                    // sending. The next line then computes the same reset again.
                    syncWithAllPlayers();
                    this.nextRunTime = getNextResetTime(ZonedDateTime.now(this.timeZone));
                    Main.LOGGER.info("Shop rotation complete. Next run scheduled for {}.", this.nextRunTime);
                });
            }
        };
    }

    public void start(MinecraftServer server) {
        this.server = server;
        if (this.server == null) {
            Main.LOGGER.error("Cannot start ShopRotationManager: MinecraftServer instance is null.");
            return;
        }

        // A scheduler left running by an earlier start is shut down first, so only one rotation
        // schedule stays active.
        if (this.scheduler != null && !this.scheduler.isTerminated()) {
            stop();
        }

        this.scheduler = Executors.newSingleThreadScheduledExecutor();
        ZonedDateTime now = ZonedDateTime.now(this.timeZone);
        this.nextRunTime = getNextResetTime(now);
        // Whole seconds, rounded up so the first run never comes before the reset time.
        long initialDelay = Duration.between(now, this.nextRunTime).toSeconds() + 1;

        // The period is a fixed 86,400 seconds, so later runs follow elapsed time from the first
        // run rather than rechecking the reset time.
        this.scheduler.scheduleAtFixedRate(
                this.rotationTask,
                initialDelay,
                TimeUnit.DAYS.toSeconds(1),
                TimeUnit.SECONDS
        );

        Main.LOGGER.info("Shop rotation scheduled. Next rotation in {} hours and {} minutes.",
                TimeUnit.SECONDS.toHours(initialDelay),
                TimeUnit.SECONDS.toMinutes(initialDelay) % 60);
    }

    public long getSecondsUntilNextReset() {
        ZonedDateTime now = ZonedDateTime.now(timeZone);

        // Recomputed when unset or already passed, so the countdown moves forward even if a
        // scheduled run is late. The result is then clamped at zero.
        if (this.nextRunTime == null || now.isAfter(this.nextRunTime)) {
            this.nextRunTime = getNextResetTime(now);
        }

        long seconds = Duration.between(now, this.nextRunTime).toSeconds();
        return Math.max(0, seconds);
    }

    private ZonedDateTime getNextResetTime(ZonedDateTime now) {
        try {
            // resetTime is read as HH:mm, and anything after the minute is ignored. For 06:30
            // checked at 07:00, today's 06:30 has passed, so tomorrow's 06:30 is returned.
            String[] timeParts = resetTime.split(":");
            int hour = Integer.parseInt(timeParts[0]);
            int minute = Integer.parseInt(timeParts[1]);

            // truncatedTo drops nanoseconds so the reset falls on a whole second. An hour of 25 or
            // a minute of 60 throws DateTimeException here.
            ZonedDateTime nextReset = now.withHour(hour).withMinute(minute).withSecond(0).truncatedTo(ChronoUnit.SECONDS);

            if (now.isAfter(nextReset)) {
                return nextReset.plusDays(1);
            } else {
                return nextReset;
            }
        } catch (DateTimeException | NumberFormatException | ArrayIndexOutOfBoundsException e) {
            Main.LOGGER.error("Invalid reset time format '{}' in config. Using default 00:00.", resetTime);
            // Any malformed value, such as 7 with no colon or a non-number, falls back to the next
            // midnight in the configured zone.
            return now.toLocalDate().plusDays(1).atStartOfDay(this.timeZone);
        }
    }

    public void syncWithPlayer(class_3222 player) {
        // The remaining time is recomputed on each call, so a player synced late still gets the
        // current countdown.
        long secondsRemaining = getSecondsUntilNextReset();
        ServerPlayNetworking.send(player, new SyncShopTimerPayload(secondsRemaining));
    }

    public void syncWithAllPlayers() {
        if (this.server == null) return;
        long secondsRemaining = getSecondsUntilNextReset();
        // One payload is built and reused, so every online player receives the same countdown.
        SyncShopTimerPayload payload = new SyncShopTimerPayload(secondsRemaining);
        for (class_3222 player : this.server.method_3760().method_14571()) {
            ServerPlayNetworking.send(player, payload);
        }
        Main.LOGGER.info("Synced shop timer with all players. {} seconds remaining.", secondsRemaining);
    }

    public void stop() {
        if (this.scheduler != null && !this.scheduler.isTerminated()) {
            // shutdownNow stops future runs and interrupts a run in progress on the scheduler
            // thread. Work already handed to the server thread is not affected.
            this.scheduler.shutdownNow();
            Main.LOGGER.info("Shop rotation manager has been shut down.");
        }
    }
}
