/*
 * Draws one shop offer as a clickable tile and reports clicks through a callback. Rendering paints
 * a translucent background, adds an outline while method_49606 holds, picks an icon from the
 * entry's kind, then draws the name and the cost in Gems, each shrunk to fit the tile. A click
 * hands the stored GemsShopItem to the Consumer given at construction. The widget keeps no other
 * state.
 */
package org.server.hiteria.mod.screen.widget;

import java.util.function.Consumer;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_124;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_339;
import net.minecraft.class_6382;
import net.minecraft.class_7923;

import org.server.hiteria.mod.shop.GemsShopItem;

@Environment(EnvType.CLIENT)
public class ClickableItemWidget extends class_339 {

    private final GemsShopItem shopItem;
    private final Consumer<GemsShopItem> onClick;

    /**
     * The entry's name is passed to the super constructor as the widget's text, and the same entry
     * is handed back unchanged on click.
     */
    public ClickableItemWidget(int x, int y, int width, int height, GemsShopItem shopItem, Consumer<GemsShopItem> onClick) {
        super(x, y, width, height, class_2561.method_43470(shopItem.name()));
        this.shopItem = shopItem;
        this.onClick = onClick;
    }

    @Override
    protected void method_47399(class_6382 builder) {
        method_37021(builder);
    }

    @Override
    public void method_48579(class_332 context, int mouseX, int mouseY, float delta) {
        context.method_25294(method_46426(), method_46427(), method_46426() + field_22758, method_46427() + field_22759, 0x80000000);
        
        if (this.method_49606()) {
            context.method_49601(method_46426(), method_46427(), field_22758, field_22759, 0xFFFFFFFF);
        }

        // Item entries use their own item id. Command entries start with field_8866 and may take
        // visual_override instead. Any entry still without an icon falls back to field_8866.
        class_1799 icon = null;
        if (shopItem instanceof GemsShopItem.ItemEntry itemEntry) {
            class_2960 id = class_2960.method_12829(itemEntry.itemId());
            if (id != null) {
                class_1792 item = class_7923.field_41178.method_10223(id);
                // A registry lookup that yields field_8162 is treated as not found, so an unknown
                // or unparseable id leaves icon null here.
                if (item != class_1802.field_8162) {
                    icon = new class_1799(item);
                }
            }
        } else if (shopItem instanceof GemsShopItem.CommandEntry) {
            icon = new class_1799(class_1802.field_8866);
        }

        String customIconId = shopItem.visualOverride().orElse(null);
        // The override is read for every entry but applied only to non-item entries, so an
        // ItemEntry's visual_override does not change its icon in this widget.
        if (customIconId != null && !(shopItem instanceof GemsShopItem.ItemEntry)) {
            class_2960 id = class_2960.method_12829(customIconId);
            if (id != null) {
                class_1792 item = class_7923.field_41178.method_10223(id);
                if (item != class_1802.field_8162) {
                    icon = new class_1799(item);
                }
            }
        }

        if (icon == null) {
            icon = new class_1799(class_1802.field_8866);
        }
        
        // (field_22758 - 16) / 2 centres a 16-pixel icon; with field_22758 at 60 the icon sits 22
        // pixels in from the left edge.
        context.method_51427(icon, method_46426() + (field_22758 - 16) / 2, method_46427() + 5);

        class_2561 nameText = class_2561.method_43470(shopItem.name());
        int nameWidth = class_310.method_1551().field_1772.method_27525(nameText);
        int maxNameWidth = field_22758 - 4;
        float scale = 1.0F;

        // The text only shrinks and never grows. With field_22758 at 60 the limit is 56, so an
        // 80-pixel name gets scale 0.7 and a 40-pixel name stays at 1.0.
        if (nameWidth > maxNameWidth) {
            scale = (float) maxNameWidth / nameWidth;
        }

        context.method_51448().method_22903();
        float textX = method_46426() + field_22758 / 2.0F;
        float textY = method_46427() + 30;
        // The move to the centre comes before the scale, so the -nameWidth / 2 offset is scaled
        // along with the text and the name stays centred at any scale. The calls before and after
        // keep the transform from reaching the price line.
        context.method_51448().method_46416(textX, textY, 0.0F);
        context.method_51448().method_22905(scale, scale, 1.0F);
        context.method_51439(class_310.method_1551().field_1772, nameText, -nameWidth / 2, 0, 0xFFFFFF, true);
        context.method_51448().method_22909();

        class_2561 priceText = class_2561.method_43470(shopItem.cost() + " Gems").method_27692(class_124.field_1065);
        int priceWidth = class_310.method_1551().field_1772.method_27525(priceText);
        float priceScale = 1.0F;
        // The price uses the same width limit as the name but its own scale, so a long name does
        // not shrink the price.
        if (priceWidth > maxNameWidth) {
            priceScale = (float) maxNameWidth / priceWidth;
        }

        context.method_51448().method_22903();
        float priceY = method_46427() + 42;
        context.method_51448().method_46416(textX, priceY, 0.0F);
        context.method_51448().method_22905(priceScale, priceScale, 1.0F);
        context.method_51439(class_310.method_1551().field_1772, priceText, -priceWidth / 2, 0, 0xFFFFFF, true);
        context.method_51448().method_22909();
    }

    @Override
    public void method_25348(double mouseX, double mouseY) {
        // Mouse coordinates are ignored; any click that reaches this method fires the callback
        // with the stored entry.
        this.onClick.accept(this.shopItem);
    }
}
