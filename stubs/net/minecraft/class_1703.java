// Stand-in for the game's ScreenHandler (class_1703).
package net.minecraft;

public abstract class class_1703 {
    final class_3917<?> type;

    /**
     * The syncId is dropped here; the game keeps it on the handler.
     */
    protected class_1703(class_3917<?> type, int syncId) {
        this.type = type;
    }

    public abstract class_1799 method_7601(class_1657 player, int slot);

    public abstract boolean method_7597(class_1657 player);
}
