// Stand-in for the game's ItemStack (class_1799): one item.
package net.minecraft;

public class class_1799 {
    public static final class_1799 field_8037 = new class_1799(class_1802.field_8162);

    private final class_1792 item;

    public class_1799(class_1792 item) {
        this.item = item;
    }

    @Override
    public String toString() {
        return item.toString();
    }
}
