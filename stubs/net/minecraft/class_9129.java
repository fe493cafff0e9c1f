// Stand-in for the game's RegistryByteBuf (class_9129): a byte buffer written, then read from the start.
package net.minecraft;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.IntFunction;

/**
 * Lengths of strings and lists go out as four-byte ints, where the game's buffer writes VarInts,
 * and no string length limit is checked on read.
 */
public class class_9129 {
    private ByteBuffer buffer = ByteBuffer.allocate(64);
    private int readerIndex;

    private ByteBuffer writable(int bytes) {
        if (buffer.remaining() < bytes) {
            buffer = ByteBuffer.allocate((buffer.capacity() + bytes) * 2).put(buffer.flip());
        }
        return buffer;
    }

    public void method_53002(int value) {
        writable(4).putInt(value);
    }

    public int readInt() {
        readerIndex += 4;
        return buffer.getInt(readerIndex - 4);
    }

    public void method_52974(long value) {
        writable(8).putLong(value);
    }

    public long readLong() {
        readerIndex += 8;
        return buffer.getLong(readerIndex - 8);
    }

    /** A string is its length in UTF-8 bytes, then the bytes. */
    public void method_10814(String value) {
        byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
        method_53002(bytes.length);
        writable(bytes.length).put(bytes);
    }

    public String method_19772() {
        byte[] bytes = new byte[readInt()];
        buffer.get(readerIndex, bytes);
        readerIndex += bytes.length;
        return new String(bytes, StandardCharsets.UTF_8);
    }

    /** A list is its size, then each element. */
    public <T> void method_34062(Collection<T> list, BiConsumer<class_9129, T> writer) {
        method_53002(list.size());
        list.forEach(element -> writer.accept(this, element));
    }

    public <T, C extends Collection<T>> C method_34068(IntFunction<C> factory, Function<class_9129, T> reader) {
        int size = readInt();
        C list = factory.apply(size);
        for (int i = 0; i < size; i++) {
            list.add(reader.apply(this));
        }
        return list;
    }
}
