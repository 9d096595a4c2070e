// Stand-in for Minecraft 1.20.1's FriendlyByteBuf: a byte buffer with VarInt encoding (7 bits a byte, low bits
// first, high bit set while more follow).
package net.minecraft.network;

import java.io.ByteArrayOutputStream;

public class FriendlyByteBuf {
    private final ByteArrayOutputStream written = new ByteArrayOutputStream();
    private byte[] readable;
    private int readerIndex;

    public FriendlyByteBuf writeByte(int value) {
        written.write(value);
        readable = null;
        return this;
    }

    public byte readByte() {
        if (readable == null) readable = written.toByteArray();
        if (readerIndex >= readable.length) throw new IndexOutOfBoundsException("No byte left to read");
        return readable[readerIndex++];
    }

    public FriendlyByteBuf writeVarInt(int value) {
        while ((value & ~0x7F) != 0) {
            writeByte((value & 0x7F) | 0x80);
            value >>>= 7;
        }
        return writeByte(value);
    }

    public int readVarInt() {
        int value = 0;
        for (int shift = 0; shift < 35; shift += 7) {
            byte b = readByte();
            value |= (b & 0x7F) << shift;
            if ((b & 0x80) == 0) return value;
        }
        throw new RuntimeException("VarInt too big");
    }

    public FriendlyByteBuf writeVarIntArray(int[] values) {
        writeVarInt(values.length);
        for (int v : values) writeVarInt(v);
        return this;
    }

    public int[] readVarIntArray() {
        // No size limit here; Minecraft refuses a length above the bytes left to read.
        int[] values = new int[readVarInt()];
        for (int i = 0; i < values.length; i++) values[i] = readVarInt();
        return values;
    }
}
