/*
 * Draws the cached gem count from ClientPlayerData as a small boxed label in the bottom-right
 * corner of the HUD on each render, skipping it while client.field_1724 or client.field_1687 is
 * null or client.field_1690.field_1842 is set.
 */
package org.server.hiteria.mod.client.hud;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_9779;

import org.server.hiteria.mod.client.ClientPlayerData;

@Environment(EnvType.CLIENT)
public class GemBalanceHud implements HudRenderCallback {

    @Override
    public void onHudRender(class_332 drawContext, class_9779 tickCounter) {
        class_310 client = class_310.method_1551();

        if (client.field_1724 == null || client.field_1687 == null || client.field_1690.field_1842) {
            return;
        }

        String gemText = "Gems: " + ClientPlayerData.getGems();
        int gemTextWidth = client.field_1772.method_1727(gemText);
        // The extra 8 pixels leave 4 on each side of the text, which is drawn at x + 4. Example:
        // text 50 wide on a 320 by 240 screen gives a 58-wide box at x 258, y 222.
        int gemElementWidth = gemTextWidth + 8;

        int screenWidth = drawContext.method_51421();
        int screenHeight = drawContext.method_51443();
        int margin = 4;

        int x = screenWidth - margin - gemElementWidth;
        int y = screenHeight - margin - 14;

        drawContext.method_25294(x, y, x + gemElementWidth, y + 14, 0x80000000);
        drawContext.method_27535(client.field_1772, class_2561.method_43470(gemText), x + 4, y + 3, 0xFFD700);
    }
}
