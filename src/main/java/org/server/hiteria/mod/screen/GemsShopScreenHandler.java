package org.server.hiteria.mod.screen;

import net.minecraft.class_1657;
import net.minecraft.class_1703;
import net.minecraft.class_1799;

import org.server.hiteria.mod.Main;

/**
 * Screen handler for the gems shop.
 * <p>
 * It holds no slots: quick-moving items is disabled and any player may use it.
 */
public class GemsShopScreenHandler extends class_1703 {
    /**
     * Create a new GemsShopScreenHandler.
     *
     * @param syncId The sync ID.
     */
    public GemsShopScreenHandler(int syncId) {
        super(Main.GEMS_SHOP_SCREEN_HANDLER, syncId);
    }

    /**
     * The handler has no slots, so quick-move always returns the empty stack and nothing moves.
     */
    @Override
    public class_1799 method_7601(class_1657 player, int slot) {
        // Do nothing
        return class_1799.field_8037;
    }

    /**
     * No distance or state check applies; the screen stays usable until it is closed.
     */
    @Override
    public boolean method_7597(class_1657 player) {
        return true;
    }
}
