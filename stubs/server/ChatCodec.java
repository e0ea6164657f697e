/* Stand-in for the game's server: the chat compression the client's HuffmanCodec reads and writes. */
package server;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * The same canonical code as the client's: code lengths per byte value from the resource
 * chat-code.txt; codes handed out by length, then byte value, written most significant bit first.
 */
public final class ChatCodec {

    private final int[] lengths = new int[256];
    private final int[] codes = new int[256];

    public ChatCodec() throws IOException {
        try (InputStream in = ChatCodec.class.getResourceAsStream("/chat-code.txt")) {
            int count = 0;
            for (String line : new String(in.readAllBytes(), StandardCharsets.US_ASCII).split("\n")) {
                if (!line.startsWith("#")) {
                    for (String number : line.trim().split("\\s+")) {
                        if (!number.isEmpty()) {
                            lengths[count++] = Integer.parseInt(number);
                        }
                    }
                }
            }
        }
        int code = 0;
        for (int length = 1; length <= 32; length++) {
            for (int value = 0; value < 256; value++) {
                if (lengths[value] == length) {
                    codes[value] = code++;
                }
            }
            code <<= 1;
        }
    }

    /** Smart length, then the compressed bytes (what GameLoop.putCp1252String writes). */
    public void write(Writer out, String text) {
        byte[] bytes = text.getBytes(Writer.CP1252);
        BitWriter bits = new BitWriter();
        for (byte b : bytes) {
            bits.bits(lengths[b & 255], codes[b & 255]);
        }
        out.smart(bytes.length).bytes(bits.toByteArray());
    }

    /** Reads what write writes, from data at offset. */
    public String read(byte[] data, int offset) {
        int count = data[offset] & 255;
        if (count >= 128) {
            count = ((count << 8) | data[offset + 1] & 255) - 32768;
            offset++;
        }
        offset++;
        byte[] text = new byte[count];
        int bit = offset * 8;
        for (int i = 0; i < count; i++) {
            int code = 0;
            int length = 0;
            while (true) {
                code = code << 1 | data[bit >> 3] >> 7 - (bit & 7) & 1;
                bit++;
                length++;
                int value = find(code, length);
                if (value >= 0) {
                    text[i] = (byte) value;
                    break;
                }
                if (length > 32) {
                    throw new IllegalArgumentException("bad chat code");
                }
            }
        }
        return new String(text, Writer.CP1252);
    }

    private int find(int code, int length) {
        for (int value = 0; value < 256; value++) {
            if (lengths[value] == length && codes[value] == code) {
                return value;
            }
        }
        return -1;
    }
}
