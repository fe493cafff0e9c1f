// Stand-in for the game's DrawContext (class_332): prints a line for each thing it draws; fills and borders stay silent.
package net.minecraft;

import com.mojang.blaze3d.systems.RenderSystem;

/**
 * Colors, the shadow flag, texture u and v and texture sizes are all ignored here, while the game
 * draws with them; printed positions go through the translation and scale of its matrix stack.
 */
public class class_332 {
    private final int width;
    private final int height;
    private final class_4587 matrices = new class_4587();

    public class_332(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int method_51421() {
        return width;
    }

    public int method_51443() {
        return height;
    }

    public class_4587 method_51448() {
        return matrices;
    }

    /** The vertex consumers handed to the item renderer; the stand-in draws through none. */
    public Object method_51450() {
        return null;
    }

    public void method_25294(int x1, int y1, int x2, int y2, int color) {}

    public void method_49601(int x, int y, int width, int height, int color) {}

    public void method_27535(class_327 renderer, class_2561 text, int x, int y, int color) {
        print("text \"" + text.getString() + "\"", x, y);
    }

    public void method_51439(class_327 renderer, class_2561 text, int x, int y, int color, boolean shadow) {
        method_27535(renderer, text, x, y, color);
    }

    public void method_27534(class_327 renderer, class_2561 text, int centerX, int y, int color) {
        method_27535(renderer, text, centerX - renderer.method_27525(text) / 2, y, color);
    }

    public void method_51427(class_1799 stack, int x, int y) {
        print("item " + stack, x, y);
    }

    public void method_25302(class_2960 texture, int x, int y, int u, int v, int width, int height) {
        printTexture(texture, x, y, width, height);
    }

    public void method_25290(class_2960 texture, int x, int y, float u, float v, int width, int height, int textureWidth, int textureHeight) {
        printTexture(texture, x, y, width, height);
    }

    private void printTexture(class_2960 texture, int x, int y, int width, int height) {
        boolean found = getClass().getResource("/assets/" + texture.getNamespace() + "/" + texture.getPath()) != null;
        float alpha = RenderSystem.getShaderColor()[3];
        print("texture " + texture + " " + width + "x" + height + (found ? "" : " (missing)")
                + (alpha < 1 ? String.format(" alpha %.2f", alpha) : ""), x, y);
    }

    private void print(String what, float x, float y) {
        float[] at = matrices.apply(x, y);
        System.out.println("[draw] " + what + " at " + Math.round(at[0]) + "," + Math.round(at[1]));
    }
}
