/*
 * Client-side static cache of the player's gem count and a shop reset timestamp; both start at 0
 * and change only through the setters.
 */
package org.server.hiteria.mod.client;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public class ClientPlayerData {
    private static int gems = 0;
    private static long shopResetTimestamp = 0;

    public static int getGems() { return gems; }
    public static void setGems(int newGems) { gems = newGems; }
    
    public static long getShopResetTimestamp() { return shopResetTimestamp; }
    public static void setShopResetTimestamp(long timestamp) { shopResetTimestamp = timestamp; }
}
