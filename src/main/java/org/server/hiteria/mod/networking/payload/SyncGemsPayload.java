package org.server.hiteria.mod.networking.payload;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

/**
 * Packet to synchronize the player's gem count to the client.
 *
 * @param gems The number of gems the player has.
 */
public record SyncGemsPayload(int gems) implements class_8710 {
    public static final class_8710.class_9154<SyncGemsPayload> ID = new class_8710.class_9154<>(class_2960.method_60655("hiteria", "sync_gems"));
    public static final class_9139<class_9129, SyncGemsPayload> CODEC = class_9139.method_56438(SyncGemsPayload::write, SyncGemsPayload::new);

    /**
     * readInt takes a fixed four bytes, so write() must emit an int of the same width.
     */
    private SyncGemsPayload(class_9129 buf) {
        this(buf.readInt());
    }

    private void write(class_9129 buf) {
        buf.method_53002(gems);
    }

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
