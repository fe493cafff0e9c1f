// Stand-in for the game's PlayerInventory (class_1661): the stacks given to a player.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_1661 {
    private final String owner;
    public final List<class_1799> stacks = new ArrayList<>();

    public class_1661(String owner) {
        this.owner = owner;
    }

    public void method_7398(class_1799 stack) {
        stacks.add(stack);
        System.out.println("[" + owner + "] received " + stack);
    }
}
