// Stand-in for the game's BakedModel (class_1087): its display transform scales by 1.
package net.minecraft;

import org.joml.Vector3f;

public class class_1087 {
    public static class Transforms {
        public Transform method_3503(class_811 mode) {
            return new Transform();
        }
    }

    public static class Transform {
        public final Vector3f field_4285 = new Vector3f(1, 1, 1);
    }

    public Transforms method_4709() {
        return new Transforms();
    }
}
