// Stand-in for the game's ItemRenderer (class_918): prints the item model it draws.
package net.minecraft;

public class class_918 {
    public class_1087 method_4019(class_1799 stack, Object world, Object entity, int seed) {
        return new class_1087();
    }

    public void method_23179(class_1799 stack, class_811 mode, boolean leftHanded, class_4587 matrices,
            Object vertexConsumers, int light, int overlay, class_1087 model) {
        System.out.println("[draw] model " + stack);
    }
}
