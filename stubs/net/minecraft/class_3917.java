// Stand-in for the game's ScreenHandlerType (class_3917): its factory makes the client's copy of a handler.
package net.minecraft;

public class class_3917<T extends class_1703> {
    public interface Factory<T extends class_1703> {
        T create(int syncId, class_1661 inventory);
    }

    private final Factory<T> factory;

    public class_3917(Factory<T> factory, class_7701 features) {
        this.factory = factory;
    }

    T create(int syncId, class_1661 inventory) {
        return factory.create(syncId, inventory);
    }
}
