/*
 * Turns the server's seconds-until-reset into an absolute deadline on the client clock. It then
 * passes that deadline, and the raw seconds, to the client data, the timer manager and any open
 * gems shop screen.
 */
package org.server.hiteria.mod.networking.packet;

import java.util.concurrent.TimeUnit;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;

import org.server.hiteria.mod.client.ClientPlayerData;
import org.server.hiteria.mod.client.ClientShopTimerManager;
import org.server.hiteria.mod.networking.payload.SyncShopTimerPayload;
import org.server.hiteria.mod.screen.GemsShopScreen;

@Environment(EnvType.CLIENT)
public class S2CSyncShopTimerPacket {

    public static void receive(SyncShopTimerPayload payload, ClientPlayNetworking.Context context) {
        final long secondsRemaining = payload.secondsRemaining();
        // The deadline is computed when the payload arrives, before the task is queued, so a delay
        // in the queue does not shift it. For example, 90 seconds received at time T gives T +
        // 90000 ms. Zero or negative seconds are stored as 0.
        final long resetTimestamp = secondsRemaining > 0 ? System.currentTimeMillis() + TimeUnit.SECONDS.toMillis(secondsRemaining) : 0;

        context.client().execute(() -> {
            ClientPlayerData.setShopResetTimestamp(resetTimestamp);
            ClientShopTimerManager.getInstance().updateFromServer(secondsRemaining);
            if (context.client().field_1755 instanceof GemsShopScreen gemsShopScreen) {
                gemsShopScreen.updateTimer(resetTimestamp);
            }
        });
    }
}
