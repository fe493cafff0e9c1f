// Stand-in for the game's SimpleNamedScreenHandlerFactory (class_747): makes a handler, with a title.
package net.minecraft;

public class class_747 {
    public interface Factory {
        class_1703 create(int syncId, class_1661 inventory, class_1657 player);
    }

    final Factory factory;
    final class_2561 title;

    public class_747(Factory factory, class_2561 title) {
        this.factory = factory;
        this.title = title;
    }
}
