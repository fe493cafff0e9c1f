// Stand-in for the game's MatrixStack (class_4587): keeps the 2D translation and scale; rotations are left out.
package net.minecraft;

import java.util.ArrayDeque;
import java.util.Deque;

import org.joml.Quaternionf;

public class class_4587 {
    /** Each entry: x and y translation, then x and y scale. */
    private final Deque<float[]> stack = new ArrayDeque<>();

    public class_4587() {
        stack.push(new float[] {0, 0, 1, 1});
    }

    public void method_22903() {
        stack.push(stack.peek().clone());
    }

    public void method_22909() {
        stack.pop();
    }

    public void method_46416(float x, float y, float z) {
        float[] m = stack.peek();
        m[0] += x * m[2];
        m[1] += y * m[3];
    }

    public void method_22904(double x, double y, double z) {
        method_46416((float) x, (float) y, (float) z);
    }

    public void method_22905(float x, float y, float z) {
        float[] m = stack.peek();
        m[2] *= x;
        m[3] *= y;
    }

    public void method_22907(Quaternionf rotation) {}

    float[] apply(float x, float y) {
        float[] m = stack.peek();
        return new float[] {m[0] + x * m[2], m[1] + y * m[3]};
    }
}
