// Stand-in for the game's HandledScreen (class_465): draws its background, its children, then its foreground.
package net.minecraft;

/**
 * Background size starts at 0 by 0, not 176 by 166 as in the game, and init does not center it.
 */
public abstract class class_465<T extends class_1703> extends class_437 {
    protected int field_2792;
    protected int field_2779;
    protected int field_2776;
    protected int field_2800;
    protected final T field_2797;

    protected class_465(T handler, class_1661 inventory, class_2561 title) {
        super(title);
        this.field_2797 = handler;
    }

    protected abstract void method_2389(class_332 context, float delta, int mouseX, int mouseY);

    protected abstract void method_2388(class_332 context, int mouseX, int mouseY);

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        method_2389(context, delta, mouseX, mouseY);
        super.method_25394(context, mouseX, mouseY, delta);
        method_2388(context, mouseX, mouseY);
    }
}
