// Stand-in for the game's ClientPlayerEntity (class_746): the client's own player.
package net.minecraft;

public class class_746 extends class_1657 {
    public class_746(String name) {
        super(name);
    }
}
