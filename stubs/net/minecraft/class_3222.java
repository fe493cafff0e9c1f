// Stand-in for the game's ServerPlayerEntity (class_3222): a player on the server, with its permission level.
package net.minecraft;

import net.minecraft.server.MinecraftServer;

public class class_3222 extends class_1657 {
    private final MinecraftServer server;
    private final int permissionLevel;
    private int syncId;

    public class_3222(MinecraftServer server, String name, int permissionLevel) {
        super(name);
        this.server = server;
        this.permissionLevel = permissionLevel;
    }

    public MinecraftServer method_5682() {
        return server;
    }

    /** The source of the commands this player types. */
    public class_2168 commandSource() {
        return new class_2168(server, this, permissionLevel, false);
    }

    /** True for the player whose client this is; the others have none. */
    public boolean hasClient() {
        return class_310.method_1551().connection == this;
    }

    /** Opens the server's handler, then, on the client, its copy and the screen registered for its type. */
    public void method_17355(class_747 factory) {
        class_1703 handler = factory.factory.create(++syncId, method_31548(), this);
        if (hasClient()) {
            class_310 client = class_310.method_1551();
            int id = syncId;
            client.execute(() -> client.method_1507(class_3929.open(handler.type, id, client.field_1724.method_31548(), factory.title)));
        }
    }
}
