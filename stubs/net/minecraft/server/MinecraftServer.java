// Stand-in for the game's MinecraftServer: its own thread, the players and the commands.
package net.minecraft.server;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_3324;

public class MinecraftServer {
    private final ExecutorService thread = Executors.newSingleThreadExecutor(task -> new Thread(task, "Server thread"));
    private final class_3324 playerManager = new class_3324();
    private final class_2170 commandManager = new class_2170();

    /** Runs the task on the server thread, after the tasks queued before it. */
    public void execute(Runnable task) {
        thread.execute(task);
    }

    /** Waits until the tasks queued so far have run. */
    public void waitIdle() throws InterruptedException, ExecutionException {
        thread.submit(() -> {}).get();
    }

    public void stop() {
        thread.shutdown();
    }

    public class_3324 method_3760() {
        return playerManager;
    }

    public class_2168 method_3739() {
        return new class_2168(this, null, 4, false);
    }

    public class_2170 method_3734() {
        return commandManager;
    }
}
