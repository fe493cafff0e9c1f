// Stand-in for the game's OverlayTexture (class_4608): the default overlay.
package net.minecraft;

public final class class_4608 {
    public static final int field_21444 = 0;

    private class_4608() {}
}
