/*
 * Client-side countdown to the next shop reset: updateFromServer turns a seconds-remaining value
 * into an absolute wall-clock deadline, getFormattedTime renders what is left, and a tick hook
 * queues a refresh of an open GemsShopScreen once the deadline passes.
 */
package org.server.hiteria.mod.client;

import java.util.concurrent.TimeUnit;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.minecraft.class_437;

import org.server.hiteria.mod.screen.GemsShopScreen;

@Environment(EnvType.CLIENT)
public class ClientShopTimerManager {
    private static final ClientShopTimerManager INSTANCE = new ClientShopTimerManager();
    
    /**
     * Milliseconds since the epoch; 0 means no countdown is running.
     */
    private long nextResetTimestamp = 0;

    private ClientShopTimerManager() {}

    public static ClientShopTimerManager getInstance() { return INSTANCE; }

    public void initialize() {
        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            if (this.shouldRefresh()) {
                class_437 currentScreen = client.field_1755;
                if (currentScreen instanceof GemsShopScreen gemsShopScreen) {
                    gemsShopScreen.queueRefresh();
                }
            }
        });
    }

    /**
     * A value of 0 or less clears the countdown. Example: 10 at a clock of 1,000,000 ms sets the
     * deadline to 1,010,000.
     */
    public void updateFromServer(long secondsRemaining) {
        if (secondsRemaining > 0) {
            this.nextResetTimestamp = System.currentTimeMillis() + TimeUnit.SECONDS.toMillis(secondsRemaining);
        } else {
            this.nextResetTimestamp = 0;
        }
    }

    public String getFormattedTime() {
        if (nextResetTimestamp <= 0) {
            return "Reset in 00:00:00";
        }
        long remainingMillis = nextResetTimestamp - System.currentTimeMillis();
        if (remainingMillis <= 0) {
            return "Reset in 00:00:00";
        }
        // Seconds are truncated and hours are not wrapped at 24: 3,725,400 ms gives 3725 s, shown
        // as 01:02:05; the last 999 ms already show 00:00:00.
        long totalSeconds = TimeUnit.MILLISECONDS.toSeconds(remainingMillis);
        long hours = totalSeconds / 3600;
        long minutes = (totalSeconds % 3600) / 60;
        long seconds = totalSeconds % 60;
        return String.format("Reset in %02d:%02d:%02d", hours, minutes, seconds);
    }

    private boolean shouldRefresh() {
        if (nextResetTimestamp > 0 && System.currentTimeMillis() >= nextResetTimestamp) {
            // Clearing the deadline makes the refresh fire once per reset; it is consumed even
            // when no GemsShopScreen is open at that tick.
            nextResetTimestamp = 0;
            return true;
        }
        return false;
    }
}
