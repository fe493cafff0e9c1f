package org.server.hiteria.mod;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.stream.Stream;

import host.Launcher;
import net.minecraft.class_310;
import net.minecraft.class_3222;

import org.server.hiteria.mod.data.PlayerDataManager;

/**
 * The launcher, started once for all tests in the game directory target/test-game: Steve is the
 * client's player (level 4), Alex joins at level 0 with no client.
 */
final class Host {
    interface Action {
        void run() throws Exception;
    }

    static final class_310 CLIENT = class_310.method_1551();
    static final String START;
    static final class_3222 STEVE;
    static final class_3222 ALEX;

    static {
        delete(Path.of("config"));
        START = capture(() -> Launcher.start("Steve", "Alex"));
        STEVE = CLIENT.connection;
        ALEX = STEVE.method_5682().method_3760().method_14571().get(1);
    }

    private Host() {}

    /** Everything printed while the action runs. */
    static synchronized String capture(Action action) {
        PrintStream out = System.out;
        PrintStream err = System.err;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        PrintStream printed = new PrintStream(buffer, true, StandardCharsets.UTF_8);
        System.setOut(printed);
        System.setErr(printed);
        try {
            action.run();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        } finally {
            System.setOut(out);
            System.setErr(err);
        }
        String text = buffer.toString(StandardCharsets.UTF_8);
        out.print(text);
        return text;
    }

    /** Console lines, as typed into the launcher. */
    static String run(String... lines) {
        return capture(() -> {
            for (String line : lines) {
                Launcher.handle(line);
            }
        });
    }

    /**
     * Runs the lines, lets two frames settle what they changed (a passed reset refreshes the shop
     * once for each timer), and gives what the next frame draws.
     */
    static String view(String... lines) {
        run(lines);
        run("frame", "frame");
        return run("frame");
    }

    static Path file(String name) {
        return Path.of("config", name);
    }

    /** Writes the main and scheduled shop files (null: deleted, so the mod writes its defaults) and reloads. */
    static String shop(String main, String scheduled) throws IOException {
        write(file("hiteria/gems_shop.json"), main);
        write(file("hiteria/scheduled_shops.json"), scheduled);
        return run("/gems reload");
    }

    static void write(Path path, String content) throws IOException {
        if (content == null) {
            Files.deleteIfExists(path);
        } else {
            Files.createDirectories(path.getParent());
            Files.writeString(path, content);
        }
    }

    static int gems(class_3222 player) {
        return PlayerDataManager.getInstance().getGems(player.method_5667());
    }

    /** A separate launcher process for Steve in its own game directory, fed the input; gives its output. */
    static String launch(Path gameDir, String input) throws Exception {
        Process process = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-cp", System.getProperty("java.class.path"), "host.Launcher", "Steve")
                .directory(gameDir.toFile()).redirectErrorStream(true).start();
        process.getOutputStream().write(input.getBytes(StandardCharsets.UTF_8));
        process.getOutputStream().close();
        String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        process.waitFor();
        return output;
    }

    static void delete(Path path) {
        if (Files.exists(path)) {
            try (Stream<Path> files = Files.walk(path)) {
                files.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
    }
}
