// Stand-in for the game's Screen (class_437): its children are drawn, and a click goes to the first visible one under it.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

/**
 * A click here carries no mouse button, while the game passes the button on and its widgets answer
 * only the left one.
 */
public abstract class class_437 {
    protected class_310 field_22787;
    protected int field_22789;
    protected int field_22790;
    protected class_327 field_22793;
    protected final class_2561 field_22785;
    private final List<class_364> children = new ArrayList<>();

    protected class_437(class_2561 title) {
        this.field_22785 = title;
    }

    public void init(class_310 client, int width, int height) {
        field_22787 = client;
        field_22789 = width;
        field_22790 = height;
        field_22793 = client.field_1772;
        children.clear();
        method_25426();
    }

    protected void method_25426() {}

    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        for (class_364 child : children) {
            if (child instanceof class_339 widget) {
                widget.render(context, mouseX, mouseY, delta);
            }
        }
    }

    public void mouseClicked(double mouseX, double mouseY) {
        for (class_364 child : List.copyOf(children)) {
            if (child instanceof class_339 widget && widget.isMouseOver(mouseX, mouseY)) {
                widget.method_25348(mouseX, mouseY);
                return;
            }
        }
    }

    protected <T extends class_364> T method_37063(T child) {
        children.add(child);
        return child;
    }

    protected void method_37066(class_364 child) {
        children.remove(child);
    }

    public List<? extends class_364> method_25396() {
        return children;
    }
}
