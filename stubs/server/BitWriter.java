/* Stand-in for the game's server: packs the bit fields that the client's KeyedBuffer.readBits reads. */
package server;

import java.io.ByteArrayOutputStream;

/** Bits most significant first; the last byte is padded with zero bits. */
public final class BitWriter {

    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private int current;
    private int used;

    public BitWriter bits(int count, int value) {
        for (int bit = count - 1; bit >= 0; bit--) {
            current = current << 1 | value >> bit & 1;
            if (++used == 8) {
                out.write(current);
                current = 0;
                used = 0;
            }
        }
        return this;
    }

    public byte[] toByteArray() {
        if (used > 0) {
            bits(8 - used, 0);
        }
        return out.toByteArray();
    }
}
