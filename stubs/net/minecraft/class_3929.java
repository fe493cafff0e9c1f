// Stand-in for the game's HandledScreens (class_3929): the client's screen for each handler type.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

/**
 * An unregistered type throws NullPointerException here; the game only logs a warning.
 */
public final class class_3929 {
    public interface Provider<H extends class_1703> {
        class_437 create(H handler, class_1661 inventory, class_2561 title);
    }

    private static final Map<class_3917<?>, Provider<?>> PROVIDERS = new HashMap<>();

    private class_3929() {}

    public static <H extends class_1703> void method_17542(class_3917<H> type, Provider<H> provider) {
        PROVIDERS.put(type, provider);
    }

    @SuppressWarnings("unchecked")
    static <H extends class_1703> class_437 open(class_3917<H> type, int syncId, class_1661 inventory, class_2561 title) {
        return ((Provider<H>) PROVIDERS.get(type)).create(type.create(syncId, inventory), inventory, title);
    }
}
