package org.server.hiteria.mod.networking.payload;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

/**
 * Payload to synchronize the daily shop reset timer to the client.
 *
 * @param secondsRemaining The time remaining until the next shop reset.
 */
public record SyncShopTimerPayload(long secondsRemaining) implements class_8710 {
    public static final class_8710.class_9154<SyncShopTimerPayload> ID = new class_8710.class_9154<>(class_2960.method_60655("hiteria", "sync_shop_timer"));
    public static final class_9139<class_9129, SyncShopTimerPayload> CODEC = class_9139.method_56438(
            SyncShopTimerPayload::write,
            SyncShopTimerPayload::new
    );

    /**
     * readLong takes a fixed eight bytes, so write() must emit a long of the same width.
     */
    private SyncShopTimerPayload(class_9129 buf) {
        this(buf.readLong());
    }

    /**
     * The encoder must write a long to match the readLong in the constructor.
     */
    private void write(class_9129 buf) {
        buf.method_52974(secondsRemaining);
    }

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
