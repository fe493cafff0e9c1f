// Stand-in for the game's MathHelper (class_3532).
package net.minecraft;

public final class class_3532 {
    private class_3532() {}

    public static float method_15374(float value) {
        return (float) Math.sin(value);
    }
}
