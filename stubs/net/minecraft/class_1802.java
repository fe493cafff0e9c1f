// Stand-in for the game's Items (class_1802): the items the mod and its default shop files name.
package net.minecraft;

import java.util.List;

public final class class_1802 {
    /** The item registry; an unknown id gives air. */
    static final class_2378<class_1792> REGISTRY = new class_2378<>(class_2960.method_60655("minecraft", "air"));

    public static final class_1792 field_8162 = register("air");
    public static final class_1792 field_8077 = register("barrier");
    public static final class_1792 field_8687 = register("emerald");
    public static final class_1792 field_8866 = register("command_block");

    static {
        List.of("netherite_ingot", "elytra", "totem_of_undying", "feather", "name_tag").forEach(class_1802::register);
    }

    private class_1802() {}

    private static class_1792 register(String path) {
        class_2960 id = class_2960.method_60655("minecraft", path);
        return class_2378.method_10230(REGISTRY, id, new class_1792(id));
    }
}
