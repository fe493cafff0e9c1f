// Stand-in for the game's PlayerEntity (class_1657): a named player whose chat is printed.
package net.minecraft;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class class_1657 {
    private final String name;
    private final UUID uuid;
    private final class_1661 inventory;

    public class_1657(String name) {
        this.name = name;
        this.uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        this.inventory = new class_1661(name);
    }

    public UUID method_5667() {
        return uuid;
    }

    public class_2561 method_5477() {
        return class_2561.method_43470(name);
    }

    public class_1661 method_31548() {
        return inventory;
    }

    /**
     * The overlay flag is ignored here; in the game it puts the message on the action bar.
     */
    public void method_7353(class_2561 message, boolean overlay) {
        method_43496(message);
    }

    public void method_43496(class_2561 message) {
        System.out.println("[" + name + "] " + message.getString());
    }
}
