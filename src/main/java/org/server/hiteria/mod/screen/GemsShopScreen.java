/*
 * Shows the gem shop as a centered 256×184 panel with two views: a five-column grid of clickable
 * item widgets for the main or daily tab, and a detail view for one selected item. updateItems
 * rebuilds the grid from the client-side shop managers and drops item entries whose id is invalid.
 * Clicking a widget sets selectedItem, which decides the view, the background texture and which
 * buttons are visible. Buying takes two presses: the first arms confirming and the second sends a
 * BuyItemPayload. Each frame also checks the reset deadline and any queued refresh, either of
 * which replaces this screen with a new one. For two seconds after showPurchaseSuccess, a
 * checkmark fades out over the panel.
 */
package org.server.hiteria.mod.screen;

import com.mojang.blaze3d.systems.RenderSystem;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_1087;
import net.minecraft.class_124;
import net.minecraft.class_1661;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_332;
import net.minecraft.class_3532;
import net.minecraft.class_364;
import net.minecraft.class_4185;
import net.minecraft.class_4608;
import net.minecraft.class_465;
import net.minecraft.class_7923;
import net.minecraft.class_811;

import org.joml.Quaternionf;
import org.server.hiteria.mod.Main;
import org.server.hiteria.mod.client.ClientPlayerData;
import org.server.hiteria.mod.networking.payload.BuyItemPayload;
import org.server.hiteria.mod.screen.widget.ClickableItemWidget;
import org.server.hiteria.mod.shop.DailyShopManager;
import org.server.hiteria.mod.shop.GemsShopItem;
import org.server.hiteria.mod.shop.GemsShopManager;

/**
 * Client-side screen for the Gems Shop, with tabs for Main and Daily shops.
 * <p>
 * This screen is responsible for displaying the shop's grid of items,
 * handling item selection, and showing the purchase confirmation view.
 */
@Environment(EnvType.CLIENT)
public class GemsShopScreen extends class_465<GemsShopScreenHandler> {

    private static final class_2960 TEXTURE_GRID = class_2960.method_60655("hiteria", "textures/gui/gem_shop_grid.png");
    private static final class_2960 TEXTURE_PURCHASE = class_2960.method_60655("hiteria", "textures/gui/gem_shop_purchase.png");
    private static final class_2960 CHECKMARK_TEXTURE = class_2960.method_60655("hiteria", "textures/gui/checkmark.png");

    /**
     * Filtered copy of the active tab's items. List order sets each item's grid slot.
     */
    private List<GemsShopItem> currentItems = new ArrayList<>();
    private ShopTab currentTab = ShopTab.MAIN;

    /**
     * Null means grid view. Non-null means the detail view for this item. Back and updateItems
     * both clear it.
     */
    private GemsShopItem selectedItem = null;
    private float itemRotation = 150.0f;
    /**
     * Wall-clock millis of the last purchase success. At 0 the elapsed time is far past 2000 ms,
     * so no checkmark is drawn.
     */
    private long purchaseSuccessTime = 0;
    private class_4185 buyButton, cancelButton, backButton;
    /**
     * True between the first and second press of the buy button. It shows Cancel and relabels the
     * buy button "Confirm".
     */
    private boolean confirming = false;
    /**
     * Kept apart from the screen's children so grid visibility can be toggled without filtering
     * all of them.
     */
    private List<ClickableItemWidget> itemWidgets = new ArrayList<>();

    /**
     * Wall-clock deadline in millis for the automatic refresh. A value of 0 or less turns the
     * check off.
     */
    private long nextResetTimeMillis = 0;
    /**
     * Set by queueRefresh or by the passed deadline. The next render call consumes it and replaces
     * the screen.
     */
    private boolean refreshQueued = false;

    /**
     * The title argument is ignored and "Gems Shop" is used instead. The 256×184 size matches the
     * area the background is drawn into.
     */
    public GemsShopScreen(GemsShopScreenHandler handler, class_1661 inventory, class_2561 title) {
        super(handler, inventory, class_2561.method_43470("Gems Shop"));
        this.field_2792 = 256;
        this.field_2779 = 184;
    }

    @Override
    protected void method_25426() {
        super.method_25426();
        // Centers the panel. For example, a 400-wide window gives (400 - 256) / 2 = 72 as the left
        // edge.
        this.field_2776 = (this.field_22789 - this.field_2792) / 2;
        this.field_2800 = (this.field_22790 - this.field_2779) / 2;

        // Read on every init because a refresh creates a new screen, which reruns init and picks
        // up the stored timestamp.
        this.nextResetTimeMillis = ClientPlayerData.getShopResetTimestamp();

        // Add Tab Buttons
        this.method_37063(class_4185.method_46430(class_2561.method_43470("Main Shop"), b -> {
            // Switching tabs goes through updateItems, so the grid is rebuilt and any selection or
            // armed purchase is dropped.
            this.currentTab = ShopTab.MAIN;
            this.updateItems();
        }).method_46433(this.field_2776 + 5, this.field_2800 - 28).method_46437(80, 20).method_46431());

        // Sits 85 px to the right of the Main tab button. Both tab buttons are 28 px above the
        // panel top.
        this.method_37063(class_4185.method_46430(class_2561.method_43470("Daily Shop"), b -> {
            this.currentTab = ShopTab.DAILY;
            this.updateItems();
        }).method_46433(this.field_2776 + 85 + 5, this.field_2800 - 28).method_46437(80, 20).method_46431());

        // Purchase Buttons
        this.buyButton = method_37063(class_4185.method_46430(class_2561.method_43470(""), b -> {
            // Only the second press sends the selected item's name to the server, and it disarms
            // confirming again. Nothing changes locally until a later message arrives.
            if (confirming) {
                ClientPlayNetworking.send(new BuyItemPayload(selectedItem.name()));
                confirming = false;
            } else {
                confirming = true;
            }
        }).method_46433(this.field_2776 + this.field_2792 / 2 - 90, this.field_2800 + this.field_2779 - 30).method_46437(80, 20).method_46431());

        // Cancel only disarms. The detail view stays open. It starts hidden and render shows it
        // only while confirming.
        this.cancelButton = method_37063(class_4185.method_46430(class_2561.method_43470("Cancel"), b -> confirming = false)
                .method_46433(this.field_2776 + this.field_2792 / 2 + 10, this.field_2800 + this.field_2779 - 30).method_46437(80, 20).method_46431());
        this.cancelButton.field_22764 = false;

        // Back button to return from item view to grid view.
        this.backButton = method_37063(class_4185.method_46430(class_2561.method_43470("Back"), b -> {
            // Returns to the grid view. Clearing selectedItem also makes render hide the purchase
            // buttons on the next frame.
            this.selectedItem = null;
            this.confirming = false;
            setItemWidgetsVisible(true);
        }).method_46433(this.field_2776 + 5, this.field_2800 + 5).method_46437(50, 20).method_46431());
        this.backButton.field_22764 = false;

        // Initial load of items
        updateItems();
    }

    /**
     * A new deadline rearms the automatic refresh check in render.
     */
    public void updateTimer(long newTime) {
        this.nextResetTimeMillis = newTime;
    }

    /**
     * Defers the rebuild to the next render call, which constructs a whole new screen.
     * refreshItems, by contrast, rebuilds the grid in place and keeps the current tab.
     */
    public void queueRefresh() {
        this.refreshQueued = true;
    }

    public void refreshItems() {
        updateItems();
    }

    /**
     * Loads the item data from the appropriate manager based on the current tab.
     */
    private void updateItems() {
        // Clear old item widgets
        this.clearChildrenOfType(ClickableItemWidget.class);
        // Old widgets must leave both the children list and itemWidgets. Otherwise stale widgets
        // would stay clickable or be toggled with the new ones.
        this.itemWidgets.clear();
        // The selected item might not exist in the reloaded list, so the view always returns to
        // the grid.
        this.selectedItem = null;
        this.confirming = false;

        // Get the correct list of items from the client's shop managers based on the current tab.
        this.currentItems = new ArrayList<>(currentTab == ShopTab.MAIN ? GemsShopManager.getInstance().getShopItems() : DailyShopManager.getInstance().getDailyItems());

        // Validate items before adding them to remove any that are invalid.
        this.currentItems.removeIf(item -> {
            // Only ItemEntry items are checked; other kinds are kept. An entry is removed if its
            // id fails to parse or resolves to either of the two items that getIconForItem also
            // rejects.
            if (item instanceof GemsShopItem.ItemEntry itemEntry) {
                class_2960 id = class_2960.method_12829(itemEntry.itemId());
                if (id == null || class_7923.field_41178.method_10223(id) == class_1802.field_8162 || class_7923.field_41178.method_10223(id) == class_1802.field_8077) {
                    Main.LOGGER.warn("Removing invalid item from shop: {}, itemId: {}", item.name(), itemEntry.itemId());
                    return true;
                }
            }
            return false;
        });

        // A bad visualOverride is only logged. The item stays in the grid, and getIconForItem
        // falls back to its itemId.
        for (GemsShopItem item : this.currentItems) {
            item.visualOverride().ifPresent(visualOverride -> {
                if (!visualOverride.isEmpty()) {
                    class_2960 id = class_2960.method_12829(visualOverride);
                    if (id == null || class_7923.field_41178.method_10223(id) == class_1802.field_8162 || class_7923.field_41178.method_10223(id) == class_1802.field_8077) {
                        Main.LOGGER.warn("Invalid visualOverride for item: {}, visualOverride: {}.", item.name(), visualOverride);
                    }
                }
            });
        }

        int currentItemIndex = 0;
        for (GemsShopItem item : this.currentItems) {
            // Five columns on a 48 px pitch. For example, index 7 gives slotX 2 and slotY 1, so
            // the widget sits at left + 8 + 96, top + 18 + 48. Each widget is 40 px, leaving an 8
            // px gap.
            int slotX = currentItemIndex % 5;
            int slotY = currentItemIndex / 5;
            int itemX = this.field_2776 + 8 + (slotX * 48);
            int itemY = this.field_2800 + 18 + (slotY * 48);

            // Grid widgets are hidden on click so they cannot take clicks behind the detail view.
            ClickableItemWidget widget = new ClickableItemWidget(itemX, itemY, 40, 40, item, clickedItem -> {
                this.selectedItem = clickedItem;
                this.confirming = false;
                setItemWidgetsVisible(false);
            });
            this.method_37063(widget);
            this.itemWidgets.add(widget);
            currentItemIndex++;
        }
    }

    /**
     * Matches are collected first and removed afterwards, so the children list is not changed
     * while the stream is still reading it.
     */
    private <T extends class_364> void clearChildrenOfType(Class<T> type) {
        List<class_364> childrenToRemove = new ArrayList<>();
        this.method_25396().stream().filter(type::isInstance).forEach(childrenToRemove::add);
        childrenToRemove.forEach(this::method_37066);
    }

    private void setItemWidgetsVisible(boolean visible) {
        for (ClickableItemWidget widget : itemWidgets) {
            widget.field_22764 = visible;
        }
    }

    @Override
    protected void method_2389(class_332 context, float delta, int mouseX, int mouseY) {
        // Only the background texture differs between the two views. Both are drawn at the same
        // panel size.
        class_2960 texture = selectedItem == null ? TEXTURE_GRID : TEXTURE_PURCHASE;
        context.method_25302(texture, this.field_2776, this.field_2800, 0, 0, this.field_2792, this.field_2779);
    }

    @Override
    protected void method_2388(class_332 context, int mouseX, int mouseY) {
        // Not used
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        // Check if we need to refresh the items because the shop has reset.
        // The passed deadline is cleared, so the refreshed screen does not refresh again for it.
        if (nextResetTimeMillis > 0 && System.currentTimeMillis() >= nextResetTimeMillis && !refreshQueued) {
            // Setting refreshQueued here lets the block below do the same replacement as an
            // outside queueRefresh.
            this.refreshQueued = true;
            ClientPlayerData.setShopResetTimestamp(0);
        }

        if (refreshQueued) {
            this.refreshQueued = false;
            // A new screen with the same handler reruns init. That reloads the items, resets the
            // tab to MAIN and rereads the timestamp. The return skips drawing the old screen for
            // this frame.
            this.field_22787.method_1507(new GemsShopScreen(this.field_2797, this.field_22787.field_1724.method_31548(), this.field_22785));
            return;
        }

        super.method_25394(context, mouseX, mouseY, delta);
        this.itemRotation += delta * 30.0f;

        if (selectedItem != null) {
            renderSelectedItem(context, delta);
        } else {
            // In grid view the purchase buttons are hidden and the grid is shown again on every
            // frame. This covers the state left behind by Back and updateItems.
            buyButton.field_22764 = false;
            cancelButton.field_22764 = false;
            backButton.field_22764 = false;
            setItemWidgetsVisible(true);
        }

        long timeSincePurchase = System.currentTimeMillis() - purchaseSuccessTime;
        if (timeSincePurchase < 2000) {
            // The alpha fades linearly. At 500 ms it is 1 - 0.25 = 0.75, and it reaches 0 at 2000
            // ms, when drawing stops.
            float alpha = 1.0f - (timeSincePurchase / 2000.0f);
            RenderSystem.setShaderColor(1.0f, 1.0f, 1.0f, alpha);
            context.method_25290(CHECKMARK_TEXTURE, this.field_2776 + this.field_2792 / 2 - 16, this.field_2800 + this.field_2779 / 2 - 16, 0.0f, 0.0f, 32, 32, 32, 32);
            // Resets the shader color to opaque so that later draws are not tinted by the fade.
            RenderSystem.setShaderColor(1.0f, 1.0f, 1.0f, 1.0f);
        }

        class_2561 gemText = class_2561.method_43470("Gems: " + ClientPlayerData.getGems()).method_27692(class_124.field_1065);
        // The gem count is right-aligned 5 px inside the panel's right edge and drawn 5 px below
        // the panel's bottom.
        context.method_51439(this.field_22793, gemText, this.field_2776 + this.field_2792 - this.field_22793.method_27525(gemText) - 5, this.field_2800 + this.field_2779 + 5, 0xFFFFFF, false);
    }

    private void renderSelectedItem(class_332 context, float delta) {
        class_1799 stack = getIconForItem(selectedItem);

        // Render 3D Model
        context.method_51448().method_22903();
        // Moves to the panel's horizontal center, 90 px below its top, then scales by 50 with Y
        // negated and tilts 20 degrees about X.
        context.method_51448().method_46416(this.field_2776 + this.field_2792 / 2.0f, this.field_2800 + 90, 100);
        context.method_51448().method_22905(50f, -50f, 50f);
        context.method_51448().method_22907(new Quaternionf().rotateX((float) Math.toRadians(20.0)));
        // The time value adds the frame's delta to a counter from the client. bobbingAngle is time
        // / 20, so the offset sin × 0.1 + 0.1 stays between 0 and 0.2.
        float time = this.field_22787.field_1705.method_1738() + delta;
        float bobbingAngle = time / 20.0f;
        float bobbingOffset = class_3532.method_15374(bobbingAngle) * 0.1f + 0.1f;
        class_1087 model = this.field_22787.method_1480().method_4019(stack, null, null, 0);
        // Adds a quarter of the model's Y scale for this display context to the lift, so models
        // with a larger scale sit higher.
        float scaleY = model.method_4709().method_3503(class_811.field_4318).field_4285.y();
        context.method_51448().method_22904(0.0, bobbingOffset + 0.25f * scaleY, 0.0);
        // The Y rotation is time / 10 radians, so the model turns once every 20π, about 62.8 time
        // units.
        context.method_51448().method_22907(new Quaternionf().rotateY(bobbingAngle * 2.0f));
        this.field_22787.method_1480().method_23179(stack, class_811.field_4318, false, context.method_51448(), context.method_51450(), 15728880, class_4608.field_21444, model);
        context.method_51448().method_22909();

        // --- Text Scaling Logic ---
        int nameMaxWidth = this.field_2792 - 20; // 10px padding on each side
        class_2561 nameText = class_2561.method_43470(selectedItem.name());
        int nameWidth = this.field_22793.method_27525(nameText);
        // Text is only ever shrunk, never enlarged. For example, a 300 px name against the 236 px
        // limit gets a scale of 236 / 300 ≈ 0.79.
        float nameScale = (nameWidth > nameMaxWidth) ? (float) nameMaxWidth / nameWidth : 1.0f;

        context.method_51448().method_22903();
        context.method_51448().method_46416(this.field_2776 + this.field_2792 / 2.0f, this.field_2800 + 120, 0);
        context.method_51448().method_22905(nameScale, nameScale, 1.0f);
        // Drawn at the origin, so its position comes entirely from the translation above.
        context.method_27534(this.field_22793, nameText, 0, 0, 0xFFFFFF);
        context.method_51448().method_22909();


        int descMaxWidth = this.field_2792 - 20; // 10px padding on each side
        class_2561 descText = class_2561.method_43470(selectedItem.description());
        int descWidth = this.field_22793.method_27525(descText);
        // The description uses the same shrink rule and is drawn 15 px below the name in grey.
        float descScale = (descWidth > descMaxWidth) ? (float) descMaxWidth / descWidth : 1.0f;

        context.method_51448().method_22903();
        context.method_51448().method_46416(this.field_2776 + this.field_2792 / 2.0f, this.field_2800 + 135, 0);
        context.method_51448().method_22905(descScale, descScale, 1.0f);
        context.method_27534(this.field_22793, descText, 0, 0, 0xAAAAAA);
        context.method_51448().method_22909();


        // Render Buttons
        buyButton.field_22764 = true;
        // Set on every frame so the label follows confirming: the cost in gems until armed, then
        // "Confirm".
        buyButton.method_25355(class_2561.method_43470(confirming ? "Confirm" : selectedItem.cost() + " Gems").method_27692(class_124.field_1065));
        // Cancel is visible only while a purchase is armed.
        cancelButton.field_22764 = confirming;
        backButton.field_22764 = true;
    }

    /**
     * Retrieves the item corresponding to the given item ID string.
     *
     * @param itemId The string representation of the item ID (e.g., "minecraft:dirt")
     * @return The item corresponding to the given item ID, or air if it cannot be resolved.
     */
    private class_1792 getItemFromId(String itemId) {
        // Null and empty ids return air at once, as the doc comment says, without parsing.
        if (itemId == null || itemId.isEmpty()) {
            return class_1802.field_8162;
        }

        class_2960 id = class_2960.method_12829(itemId);
        if (id == null) {
            return class_1802.field_8162;
        }

        // The registry result is returned as is. Callers filter out the invalid values themselves.
        return class_7923.field_41178.method_10223(id);
    }

    /**
     * Gets the appropriate item stack to display for a given {@link GemsShopItem}.
     * It prioritizes {@code visualOverride} and falls back to {@code itemId}, then to a placeholder item.
     *
     * @param item The {@link GemsShopItem} to get the icon for.
     * @return The item stack to display.
     */
    private class_1799 getIconForItem(GemsShopItem item) {
        // Prioritize visualOverride for the icon.
        class_1792 displayItem = item.visualOverride()
                .map(this::getItemFromId)
                .filter(i -> i != class_1802.field_8162 && i != class_1802.field_8077) // Ensure override is valid
                .orElse(null);

        // An override that is absent, unparsable or resolves to a rejected item leaves displayItem
        // null here.
        if (displayItem != null) {
            return new class_1799(displayItem);
        }

        // If no valid override, then use the main itemId.
        if (item instanceof GemsShopItem.ItemEntry itemEntry) {
            // Non-ItemEntry items with no valid override skip this step and always get the
            // placeholder.
            displayItem = getItemFromId(itemEntry.itemId());
            if (displayItem != class_1802.field_8162 && displayItem != class_1802.field_8077) {
                return new class_1799(displayItem);
            }
        }

        // Otherwise fall back to a placeholder item.
        return new class_1799(class_1802.field_8687);
    }

    /**
     * Only records the time. render draws the fading checkmark from it.
     */
    public void showPurchaseSuccess() {
        purchaseSuccessTime = System.currentTimeMillis();
    }

    /**
     * Selects which manager updateItems reads from.
     */
    @Environment(EnvType.CLIENT)
    private enum ShopTab {
        MAIN, DAILY
    }
}
