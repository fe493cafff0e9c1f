// Stand-in for the game and Fabric Loader at start: creates the mod's entrypoints, runs the server and the client, and reads console lines.
package host;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.datagen.v1.DataGeneratorEntrypoint;
import net.fabricmc.fabric.api.datagen.v1.FabricDataGenerator;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.class_310;
import net.minecraft.class_3222;
import net.minecraft.class_3244;
import net.minecraft.class_332;
import net.minecraft.class_746;
import net.minecraft.server.MinecraftServer;

/**
 * Usage: {@code Launcher [datagen | PLAYER...]}. The first player is the client's own, at permission
 * level 4; the others join at level 0 with no client. Console lines: {@code /gems ...},
 * {@code NAME: /gems ...}, {@code click X Y}, {@code frame [X Y]}, {@code wait N}.
 */
public final class Launcher {
    private static final class_310 CLIENT = class_310.method_1551();
    private static MinecraftServer server;

    private Launcher() {}

    public static void main(String[] args) throws Exception {
        if (args.length > 0 && args[0].equals("datagen")) {
            FabricDataGenerator generator = new FabricDataGenerator();
            for (DataGeneratorEntrypoint entrypoint : entrypoints("fabric-datagen", DataGeneratorEntrypoint.class)) {
                entrypoint.onInitializeDataGenerator(generator);
            }
            System.out.println("Data generation: " + generator.packs.size() + " pack(s) with no providers; nothing written.");
            return;
        }
        start(args.length > 0 ? args : new String[] {"Player"});
        BufferedReader console = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = console.readLine()) != null; ) {
            handle(line);
        }
        onServer(() -> ServerLifecycleEvents.SERVER_STOPPING.listeners().forEach(listener -> listener.accept(server)));
        server.stop();
        System.exit(0);
    }

    /** Creates the main and client entrypoints, starts the server and joins the players. */
    public static void start(String... players) throws Exception {
        for (ModInitializer entrypoint : entrypoints("main", ModInitializer.class)) {
            entrypoint.onInitialize();
        }
        for (ClientModInitializer entrypoint : entrypoints("client", ClientModInitializer.class)) {
            entrypoint.onInitializeClient();
        }
        server = new MinecraftServer();
        onServer(() -> {
            // Registry access and environment are passed as null here, where Fabric API passes the
            // game's registry access and registration environment.
            CommandRegistrationCallback.EVENT.listeners().forEach(listener -> listener.register(server.method_3734().getDispatcher(), null, null));
            ServerLifecycleEvents.SERVER_STARTING.listeners().forEach(listener -> listener.accept(server));
        });
        for (int i = 0; i < players.length; i++) {
            class_3222 player = new class_3222(server, players[i], i == 0 ? 4 : 0);
            if (i == 0) {
                CLIENT.field_1724 = new class_746(players[i]);
                CLIENT.field_1687 = "world";
                CLIENT.connection = player;
            }
            server.method_3760().method_14571().add(player);
            // The packet sender is null here, where Fabric API passes one for the joining player.
            onServer(() -> ServerPlayConnectionEvents.JOIN.listeners().forEach(listener -> listener.onPlayReady(new class_3244(player), null, server)));
        }
        CLIENT.runTasks();
    }

    /** One console line; the client's queued tasks run before and after it. */
    public static void handle(String line) throws Exception {
        CLIENT.runTasks();
        String[] words = line.trim().split("\\s+");
        if (words[0].equals("frame")) {
            frame(words.length > 2 ? Integer.parseInt(words[1]) : 0, words.length > 2 ? Integer.parseInt(words[2]) : 0);
        } else if (words[0].equals("click") && words.length == 3) {
            if (CLIENT.field_1755 == null) {
                System.out.println("No screen is open.");
            } else {
                CLIENT.field_1755.mouseClicked(Double.parseDouble(words[1]), Double.parseDouble(words[2]));
            }
        } else if (words[0].equals("wait") && words.length == 2) {
            Thread.sleep(Long.parseLong(words[1]) * 1000);
        } else if (line.startsWith("/") || line.contains(": /")) {
            String name = line.startsWith("/") ? CLIENT.field_1724.method_5477().getString() : line.substring(0, line.indexOf(": /"));
            String command = line.substring(line.indexOf('/'));
            class_3222 player = server.method_3760().byName(name);
            if (player == null) {
                System.out.println("No player named " + name + ".");
            } else {
                onServer(() -> server.method_3734().method_44252(player.commandSource(), command));
            }
        } else if (!line.isBlank()) {
            System.out.println("Lines: /gems ..., NAME: /gems ..., click X Y, frame [X Y], wait N");
        }
        server.waitIdle();
        CLIENT.runTasks();
    }

    /** One client frame: the tick event, the queued tasks, then the HUD and the open screen drawn. */
    private static void frame(int mouseX, int mouseY) {
        ClientTickEvents.END_CLIENT_TICK.listeners().forEach(listener -> listener.accept(CLIENT));
        CLIENT.field_1705.ticks++;
        CLIENT.runTasks();
        class_332 context = new class_332(480, 270);
        // The tick counter is null here, where the game passes its render tick counter.
        HudRenderCallback.EVENT.listeners().forEach(listener -> listener.onHudRender(context, null));
        if (CLIENT.field_1755 != null) {
            CLIENT.field_1755.method_25394(context, mouseX, mouseY, 1.0f);
        }
    }

    private static void onServer(Runnable task) throws Exception {
        server.execute(task);
        server.waitIdle();
    }

    /** The entrypoints of that kind named in fabric.mod.json, created by class name. */
    private static <T> List<T> entrypoints(String kind, Class<T> type) throws Exception {
        List<T> created = new ArrayList<>();
        try (InputStreamReader json = new InputStreamReader(Launcher.class.getResourceAsStream("/fabric.mod.json"), StandardCharsets.UTF_8)) {
            for (JsonElement name : JsonParser.parseReader(json).getAsJsonObject().getAsJsonObject("entrypoints").getAsJsonArray(kind)) {
                // Only plain class-name strings are read, each built with its no-argument
                // constructor; Fabric Loader also accepts field or method references and entries
                // that name a language adapter.
                created.add(type.cast(Class.forName(name.getAsString()).getDeclaredConstructor().newInstance()));
            }
        }
        return created;
    }
}
