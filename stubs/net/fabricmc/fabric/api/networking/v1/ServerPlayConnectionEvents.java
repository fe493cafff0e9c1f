// Stand-in for Fabric API's ServerPlayConnectionEvents: JOIN fires for each player who joins.
package net.fabricmc.fabric.api.networking.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_3244;
import net.minecraft.server.MinecraftServer;

public final class ServerPlayConnectionEvents {
    public interface Join {
        void onPlayReady(class_3244 handler, Object sender, MinecraftServer server);
    }

    public static final Event<Join> JOIN = new Event<>();

    private ServerPlayConnectionEvents() {}
}
