// Stand-in for the game's ServerCommandSource (class_2168): who runs a command, at which level; its messages are printed.
package net.minecraft;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.function.Supplier;

import net.minecraft.server.MinecraftServer;

public class class_2168 {
    private final MinecraftServer server;
    private final class_3222 player;
    private final int level;
    private final boolean silent;

    public class_2168(MinecraftServer server, class_3222 player, int level, boolean silent) {
        this.server = server;
        this.player = player;
        this.level = level;
        this.silent = silent;
    }

    public class_3222 method_9207() throws CommandSyntaxException {
        if (player == null) {
            throw new CommandSyntaxException("A player is required to run this command here");
        }
        return player;
    }

    public MinecraftServer method_9211() {
        return server;
    }

    public boolean method_9259(int level) {
        return this.level >= level;
    }

    /**
     * The broadcastToOps flag is ignored; the game also relays feedback to other operators and the
     * log.
     */
    public void method_9226(Supplier<class_2561> feedback, boolean broadcastToOps) {
        send(feedback.get());
    }

    /**
     * Errors print plainly here; the game colours them red.
     */
    public void method_9213(class_2561 error) {
        send(error);
    }

    private void send(class_2561 message) {
        if (silent) {
            return;
        }
        if (player != null) {
            player.method_43496(message);
        } else {
            System.out.println("[Server] " + message.getString());
        }
    }

    public class_2168 method_9217() {
        return new class_2168(server, player, level, true);
    }

    public class_2168 method_9232(class_3222 entity) {
        return new class_2168(server, entity, level, silent);
    }

    public class_2168 method_9206(int level) {
        return new class_2168(server, player, level, silent);
    }
}
