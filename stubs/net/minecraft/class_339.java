// Stand-in for the game's ClickableWidget (class_339): a box on a screen, drawn while visible.
package net.minecraft;

/**
 * Position is fixed once the widget is built here, while the game's widget can be moved by its
 * setters.
 */
public abstract class class_339 implements class_364 {
    private final int x;
    private final int y;
    public int field_22758;
    public int field_22759;
    public boolean field_22764 = true;
    protected class_2561 message;
    private boolean hovered;

    public class_339(int x, int y, int width, int height, class_2561 message) {
        this.x = x;
        this.y = y;
        this.field_22758 = width;
        this.field_22759 = height;
        this.message = message;
    }

    public int method_46426() {
        return x;
    }

    public int method_46427() {
        return y;
    }

    public boolean method_49606() {
        return hovered;
    }

    public void method_25355(class_2561 message) {
        this.message = message;
    }

    boolean isMouseOver(double mouseX, double mouseY) {
        return field_22764 && mouseX >= x && mouseY >= y && mouseX < x + field_22758 && mouseY < y + field_22759;
    }

    public void render(class_332 context, int mouseX, int mouseY, float delta) {
        if (field_22764) {
            hovered = isMouseOver(mouseX, mouseY);
            method_48579(context, mouseX, mouseY, delta);
        }
    }

    protected abstract void method_48579(class_332 context, int mouseX, int mouseY, float delta);

    public void method_25348(double mouseX, double mouseY) {}

    protected abstract void method_47399(class_6382 builder);

    protected void method_37021(class_6382 builder) {}
}
