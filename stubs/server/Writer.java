/* Stand-in for the game's server: writes the byte encodings that the client's buffers read. */
package server;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;

public final class Writer {

    static final Charset CP1252 = Charset.forName("windows-1252");

    private final ByteArrayOutputStream out = new ByteArrayOutputStream();

    public Writer u8(int v) {
        out.write(v);
        return this;
    }

    public Writer u16(int v) {
        return u8(v >> 8).u8(v);
    }

    public Writer u24(int v) {
        return u8(v >> 16).u16(v);
    }

    public Writer i32(int v) {
        return u16(v >> 16).u16(v);
    }

    /** A byte plus 128 (the client's readByteSub128). */
    public Writer u8add(int v) {
        return u8(v + 128);
    }

    /** 128 minus a byte (readUnsignedByteNeg). */
    public Writer u8sub(int v) {
        return u8(128 - v);
    }

    /** High byte, then the low byte plus 128 (readShortSub128). */
    public Writer u16add(int v) {
        return u8(v >> 8).u8(v + 128);
    }

    /** Low byte plus 128, then the high byte (readShortMixed). */
    public Writer u16mixed(int v) {
        return u8(v + 128).u8(v >> 8);
    }

    /** Low byte first (readUnsignedShortLE). */
    public Writer u16le(int v) {
        return u8(v).u8(v >> 8);
    }

    /** One byte below 128, else two bytes with the top bit set (0..32767). */
    public Writer smart(int v) {
        return v < 128 ? u8(v) : u16(v + 32768);
    }

    /** A MIDI variable-length number: 7 bits a byte, high groups first, top bit on all but the last. */
    public Writer varInt(int v) {
        for (int shift = 28; shift > 0; shift -= 7) {
            if (v >>> shift != 0) {
                u8(v >>> shift & 0x7f | 0x80);
            }
        }
        return u8(v & 0x7f);
    }

    /** cp1252 text followed by a 0 byte. */
    public Writer string(String s) {
        return bytes(s.getBytes(CP1252)).u8(0);
    }

    public Writer bytes(byte[] b) {
        out.write(b, 0, b.length);
        return this;
    }

    public int size() {
        return out.size();
    }

    public byte[] toByteArray() {
        return out.toByteArray();
    }
}
