/*
 * Client handler that copies the gem count from a server sync payload into the client-side player
 * data, doing the write on the client thread.
 */
package org.server.hiteria.mod.networking.packet;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;

import org.server.hiteria.mod.client.ClientPlayerData;
import org.server.hiteria.mod.networking.payload.SyncGemsPayload;

@Environment(EnvType.CLIENT)
public class S2CSyncGemsPacket {

    public static void receive(SyncGemsPayload payload, ClientPlayNetworking.Context context) {
        context.client().execute(() -> {
            // Update the client-side gem counter when the packet is received.
            ClientPlayerData.setGems(payload.gems());
        });
    }
}
