// Stand-in for the game's MinecraftClient (class_310): the client's player, screen and task queue (a 480 x 270 window).
package net.minecraft;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class class_310 {
    private static final class_310 INSTANCE = new class_310();

    public static class Options {
        /** The HUD is hidden. */
        public boolean field_1842;
    }

    public static class Hud {
        public int ticks;

        public int method_1738() {
            return ticks;
        }
    }

    public class_746 field_1724;
    /** The world, set once joined. */
    public Object field_1687;
    public final Options field_1690 = new Options();
    public final class_327 field_1772 = new class_327();
    public class_437 field_1755;
    public final Hud field_1705 = new Hud();
    /** The client's connection: its player on the server. */
    public class_3222 connection;
    private final class_918 itemRenderer = new class_918();
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();

    public static class_310 method_1551() {
        return INSTANCE;
    }

    /** Queues the task for the client thread. */
    public void execute(Runnable task) {
        tasks.add(task);
    }

    /** Runs the queued tasks on the calling thread, which plays the client thread. */
    public void runTasks() {
        for (Runnable task; (task = tasks.poll()) != null; ) {
            task.run();
        }
    }

    public void method_1507(class_437 screen) {
        field_1755 = screen;
        if (screen != null) {
            screen.init(this, 480, 270);
        }
    }

    public class_918 method_1480() {
        return itemRenderer;
    }
}
