/*
 * Reads and writes binary values at a moving position inside a byte array. It handles integers in
 * big-endian, little-endian and byte-shuffled orders, bytes stored plus 128 or negated,
 * variable-length ints, compact smart values, and zero-terminated or UTF-8 strings, and most
 * writers have a reader that undoes them. The position field offset is kept in scaled form, and
 * most methods first advance it past the bytes they handle and then address those bytes relative
 * to the new position. Range operations reuse the same cursor: CRC-32 from a static table, XTEA
 * over 8-byte blocks and an RSA step over everything written so far, all built on readInt and
 * putInt. Many methods take a guard argument compared with a fixed value; the wrong value throws
 * IllegalStateException or returns early, and runtime failures are rethrown through
 * client.wrapException with a short tag. A static menu routine for NPCs also lives here and does
 * not touch the buffer.
 */
import java.math.BigInteger;

public class PacketBuffer extends KeyedNode {

    final static int hashMultiplier = 37;
    /**
     * Keeps the six payload bits of a UTF-8 continuation byte, as in 233 & 63 = 41 when encoding
     * or decoding the character 233.
     */
    public static final int sixBitMask = 63;
    /**
     * Backing array, which the byte[] constructor stores as given. Only the constructors assign it
     * and nothing here grows it, so a read or write past its length raises
     * ArrayIndexOutOfBoundsException, which is wrapped where a try block exists.
     */
    public byte[] buffer;
    /**
     * Position in scaled form: the byte index is offset * 900571545, and adding 779756201 moves
     * that index forward by exactly one, because the two constants multiply to 1 in 32-bit int
     * arithmetic. Multiples follow the same rule: adding 1559512402 is two bytes, subtracting
     * 1955698693 is three bytes forward, subtracting 1175942492 is four bytes forward, subtracting
     * -1175942492 is four bytes back and subtracting 1943082312 is eight bytes back. Any new code
     * that changes this field must keep the scaling.
     */
    public int offset;

    /**
     * Reflected CRC-32 polynomial 0xEDB88320 written as a signed int. The table below shifts
     * right, which matches that bit order.
     */
    static final int crcPolynomial = -306674912;
    /**
     * Filled once by the static block. Entry i holds the CRC remainder of the single byte i, so
     * computeCrc can handle one whole byte per lookup instead of one bit at a time.
     */
    static int[] crcTable = new int[256];

    static final int headerSize = 12;

    static {
        // For each byte value, eight steps shift right and XOR in the polynomial whenever the bit
        // shifted out was 1. Index 0 stays 0 because no bit is ever set.
        for (int index = 0; index < 256; index++) {
            int value = index;
            for (int bit = 0; bit < 8; bit++) {
                if ((value & 1) == 1) {
                    value = value >>> 1 ^ crcPolynomial;
                } else {
                    value >>>= 1;
                }
            }
            crcTable[index] = value;
        }
    }

    /**
     * Appends the computeCrc value of bytes [start, position) as a big-endian int. The
     * position ends four bytes later, and the checksum does not cover itself.
     */
    public int writeCrc(int start) {
        int checksum = computeCrc(this.buffer, start, this.offset * 900571545);
        this.putInt(checksum, (byte) 35);
        return checksum;
    }

    /**
     * Keeps a reference to the caller's array rather than a copy, so writes through this buffer
     * show up in it. Reading and writing start at index 0.
     */
    public PacketBuffer(byte[] buffer) {
        try {
            this.buffer = buffer;
            this.offset = 0;
        } catch (RuntimeException e) {
            throw client.wrapException(e, "dn.<init>()");
        }
    }

    /**
     * Writes the low eight bits of value. The position advances first and the byte goes to the
     * index just passed; most single-byte writers here use the same pattern.
     */
    public void putByte(int value, int guard) {
        try {
            this.buffer[(this.offset += 779756201) * 900571545 - 1] = (byte)value;
        } catch (RuntimeException e) {
            throw client.wrapException(e, "dn.ax()");
        }
    }

    /**
     * Two bytes with the high byte first, so 0x1234 writes 0x12 then 0x34. The guard argument is
     * not read.
     */
    public void putShort(int value, byte guard) {
        try {
            this.buffer[(this.offset += 779756201) * 900571545 - 1] = (byte)(value >> 8);
            this.buffer[(this.offset += 779756201) * 900571545 - 1] = (byte)value;
        } catch (RuntimeException e) {
            throw client.wrapException(e, "dn.aq()");
        }
    }

    /**
     * Writes the low 24 bits with the high byte first; bits 24 to 31 are dropped. readMedium reads
     * the value back.
     */
    public void putMedium(int value, byte guard) {
        try {
            this.buffer[(this.offset += 779756201) * 900571545 - 1] = (byte)(value >> 16);
            this.buffer[(this.offset += 779756201) * 900571545 - 1] = (byte)(value >> 8);
            this.buffer[(this.offset += 779756201) * 900571545 - 1] = (byte)value;
        } catch (RuntimeException e) {
            throw client.wrapException(e, "dn.ap()");
        }
    }

    /**
     * Four bytes, big-endian. readInt reverses it, and the CRC and XTEA methods depend on this
     * byte order.
     */
    public void putInt(int value, byte guard) {
        try {
            this.buffer[(this.offset += 779756201) * 900571545 - 1] = (byte)(value >> 24);
            this.buffer[(this.offset += 779756201) * 900571545 - 1] = (byte)(value >> 16);
            this.buffer[(this.offset += 779756201) * 900571545 - 1] = (byte)(value >> 8);
            this.buffer[(this.offset += 779756201) * 900571545 - 1] = (byte)value;
        } catch (RuntimeException e) {
            throw client.wrapException(e, "dn.aa()");
        }
    }

    /**
     * Eight bytes, most significant first. readLong reads them back as two big-endian ints.
     */
    public void putLong(long value) {
        try {
            this.buffer[(this.offset += 779756201) * 900571545 - 1] = (byte)(value >> 56);
            this.buffer[(this.offset += 779756201) * 900571545 - 1] = (byte)(value >> 48);
            this.buffer[(this.offset += 779756201) * 900571545 - 1] = (byte)(value >> 40);
            this.buffer[(this.offset += 779756201) * 900571545 - 1] = (byte)(value >> 32);
            this.buffer[(this.offset += 779756201) * 900571545 - 1] = (byte)(value >> 24);
            this.buffer[(this.offset += 779756201) * 900571545 - 1] = (byte)(value >> 16);
            this.buffer[(this.offset += 779756201) * 900571545 - 1] = (byte)(value >> 8);
            this.buffer[(this.offset += 779756201) * 900571545 - 1] = (byte)value;
        } catch (RuntimeException e) {
            throw client.wrapException(e, "dn.ai()");
        }
    }

    /**
     * Table-driven CRC-32 over data[start, end), with end exclusive. It starts from all ones,
     * folds in each byte through the table and complements the result. An empty range returns
     * ~(-1) = 0.
     */
    public static int computeCrc(byte[] data, int start, int end) {
        int crc = -1;

        for(int i = start; i < end; ++i) {
            // The low byte of crc XOR the data byte selects the table row. The sign of data[i] has
            // no effect because the & 255 keeps only eight bits.
            crc = crc >>> 8 ^ crcTable[(crc ^ data[i]) & 255];
        }

        crc = ~crc;
        return crc;
    }

    /**
     * Writes bits 8-15, then 0-7, then 24-31, then 16-23, so 0x11223344 becomes 33 44 11 22.
     * readIntMixed reads this layout.
     */
    public void putIntMixedEndian(int value, short guard) {
        try {
            this.buffer[(this.offset += 779756201) * 900571545 - 1] = (byte)(value >> 8);
            this.buffer[(this.offset += 779756201) * 900571545 - 1] = (byte)value;
            this.buffer[(this.offset += 779756201) * 900571545 - 1] = (byte)(value >> 24);
            this.buffer[(this.offset += 779756201) * 900571545 - 1] = (byte)(value >> 16);
        } catch (RuntimeException e) {
            throw client.wrapException(e, "dn.ca()");
        }
    }

    /**
     * Writes a zero marker byte, the UTF-8 byte count as a varint, then the bytes. Each char is
     * encoded on its own in one to three bytes, so a surrogate pair takes six. readUtf8 expects
     * exactly this layout. guard must be below 1699305150; otherwise the first pass throws, or the
     * second pass returns partway after the length is already written.
     */
    public void putUtf8String(CharSequence input, int guard) {
        try {
            int total = input.length();
            int byteLength = 0;

            // The first pass only measures the output, so the length prefix can go in before the
            // bytes.
            for(int i = 0; i < total; ++i) {
                if(guard >= 1699305150) {
                    throw new IllegalStateException();
                }
                char ch = input.charAt(i);
                if(ch <= 127) {
                    if (guard >= 1699305150) {
                        throw new IllegalStateException();
                    }
                    ++byteLength;
                } else if(ch <= 2047) {
                    byteLength += 2;
                } else {
                    byteLength += 3;
                }
            }

            // Marker byte that readUtf8 requires before the length.
            this.buffer[(this.offset += 779756201) * 900571545 - 1] = 0;
            // -1778483314 is the only guard with which putVarInt writes lengths of 128 or more.
            this.putVarInt(byteLength, -1778483314);
            // Scaled position right after the length prefix. The final update adds the number of
            // text bytes to it.
            int savedOffset = this.offset;

            // Encoding works on a plain int index into the array instead of the scaled field,
            // which stays unchanged until the last step.
            byte[] bytes = this.buffer;
            int start = this.offset * 900571545;
            int count = input.length();
            int position = start;

            for(int i = 0; i < count; ++i) {
                if(guard >= 1699305150) {
                    throw new IllegalStateException();
                }
                char ch = input.charAt(i);
                if(ch <= 127) {
                    if(guard >= 1699305150) {
                        return;
                    }
                    bytes[position++] = (byte)ch;
                } else if(ch <= 2047) {
                    if (guard >= 1699305150) {
                        throw new IllegalStateException();
                    }
                    // Two-byte form for chars 128 to 2047. For example, 233 gives 0xC0 | 3 = 0xC3
                    // and 0x80 | 41 = 0xA9.
                    bytes[position++] = (byte)(192 | ch >> 6);
                    bytes[position++] = (byte)(128 | ch & sixBitMask);
                } else {
                    // Three-byte form for chars 2048 to 65535, including each surrogate half.
                    bytes[position++] = (byte)(224 | ch >> 12);
                    bytes[position++] = (byte)(128 | ch >> 6 & sixBitMask);
                    bytes[position++] = (byte)(128 | ch & sixBitMask);
                }
            }

            // Converts the byte count back to scaled form; five bytes written adds 5 * 779756201
            // to the saved position.
            this.offset = savedOffset + 779756201 * (position - start);
        } catch (RuntimeException e) {
            throw client.wrapException(e, "dn.ak()");
        }
    }

    /**
     * Copies bytes[start, start + length) in order. guard must be 0 whenever length is positive,
     * and a zero or negative length writes nothing.
     */
    public void putBytes(byte[] bytes, int start, int length, byte guard) {
        try {
            for (int i = start; i < start + length; ++i) {
                if(guard != 0)
                    throw new IllegalStateException();
                this.buffer[(this.offset += 779756201) * 900571545 - 1] = bytes[i];
            }
        } catch (RuntimeException e) {
            throw client.wrapException(e, "dn.al()");
        }
    }

    /**
     * Back-fills a length field: it writes value as four big-endian bytes that end value bytes
     * before the position, and the position does not move. With the position at 10 and value 6,
     * indices 0 to 3 receive 6 and the body at 4 to 9 is untouched. The four bytes must have been
     * reserved before the body was written.
     */
    public void putIntBehind(int value, int guard) {
        try {
            this.buffer[this.offset * 900571545 - value - 4] = (byte)(value >> 24);
            this.buffer[this.offset * 900571545 - value - 3] = (byte)(value >> 16);
            this.buffer[900571545 * this.offset - value - 2] = (byte)(value >> 8);
            this.buffer[this.offset * 900571545 - value - 1] = (byte)value;
        } catch (RuntimeException e) {
            throw client.wrapException(e, "dn.am()");
        }
    }

    /**
     * Two-byte form of the same back-fill. Position 10 with value 6 writes indices 2 and 3.
     */
    public void putShortBehind(int value, int guard) {
        try {
            this.buffer[this.offset * 900571545 - value - 2] = (byte)(value >> 8);
            this.buffer[this.offset * 900571545 - value - 1] = (byte)value;
        } catch (RuntimeException e) {
            throw client.wrapException(e, "dn.ao()");
        }
    }

    /**
     * One-byte form of the back-fill, at index position - value - 1. Only the low eight bits of
     * value are stored.
     */
    public void putByteBehind(int value, byte guard) {
        try {
            this.buffer[900571545 * this.offset - value - 1] = (byte)value;
        } catch (RuntimeException e) {
            throw client.wrapException(e, "dn.ah()");
        }
    }

    /**
     * Compact unsigned encoding: 0 to 127 as one byte, 128 to 32767 as a short with 32768 added,
     * which sets the top bit, so 300 becomes 0x81 0x2C. Negative values and values of 32768 or
     * more throw IllegalArgumentException, which is wrapped. guard must be 16711680.
     * readUnsignedSmartShort decodes the result.
     */
    public void putSmart(int value, int guard) {
        try {
            if(value >= 0 && value < 128) {
                if(guard != 16711680) {
                    throw new IllegalStateException();
                }
                this.putByte(value, -144013435);
                return;
            }
            if(value >= 0) {
                if(guard != 16711680) {
                    throw new IllegalStateException();
                }
                if(value < 32768) {
                    if(guard != 16711680) {
                        throw new IllegalStateException();
                    }
                    this.putShort(value + 32768, (byte)56);
                    return;
                }
            }
            throw new IllegalArgumentException();
        } catch (RuntimeException e) {
            throw client.wrapException(e, "dn.aw()");
        }
    }

    /**
     * Writes value in 7-bit groups, most significant first, with the top bit set on every byte
     * except the last. It uses one to five bytes: 128 becomes 0x81 0x00, and a negative value
     * takes all five. With any guard other than -1778483314, a value of 128 or more writes
     * nothing.
     */
    public void putVarInt(int value, int guard) {
        try {
            if((value & -128) != 0) {
                if(guard != -1778483314) {
                    return;
                }
                if((value & -16384) != 0) {
                    if(guard != -1778483314) {
                        throw new IllegalStateException();
                    }
                    if((value & -2097152) != 0) {
                        if(guard != -1778483314) {
                            throw new IllegalStateException();
                        }
                        if((value & -268435456) != 0) {
                            if(guard != -1778483314) {
                                throw new IllegalStateException();
                            }
                            // The top group carries bits 28 to 31, so the byte written there is at
                            // most 0x8F.
                            this.putByte(value >>> 28 | 128, -144013435);
                        }
                        this.putByte(value >>> 21 | 128, -144013435);
                    }
                    this.putByte(value >>> 14 | 128, -144013435);
                }
                this.putByte(value >>> 7 | 128, -144013435);
            }
            this.putByte(value & 127, -144013435);
        } catch (RuntimeException e) {
            throw client.wrapException(e, "dn.av()");
        }
    }

    /**
     * Returns 0 to 255; the & 255 undoes Java's sign extension of the byte.
     */
    public int readUnsignedByte(int guard) {
        try {
            return this.buffer[(this.offset += 779756201) * 900571545 - 1] & 255;
        } catch (RuntimeException e) {
            throw client.wrapException(e, "dn.au()");
        }
    }

    /**
     * Reads a zero-terminated string.
     */
    public String readCString() {
        // start is the first text byte. After the loop the position is just past the terminator,
        // so the length subtracts one for it. A lone terminator yields "" without calling the
        // decoder. If the array holds no zero byte, the loop runs off the end and throws.
        int start = this.offset * 900571545;
        while (this.buffer[(this.offset += 779756201) * 900571545 - 1] != 0)
            ;
        int length = this.offset * 900571545 - start - 1;
        return length == 0 ?""
                :TextCodec.decode(this.buffer, start, length, -1617117847);
    }

    /**
     * Advances two bytes, then reads them back big-endian, so 0x81 0x2C gives 33068. The result
     * ranges from 0 to 65535.
     */
    public int readUnsignedShort(byte guard) {
        try {
            this.offset += 1559512402;
            return (this.buffer[900571545 * this.offset - 1] & 255)
                    + ((this.buffer[900571545 * this.offset - 2] & 255) << 8);
        } catch (RuntimeException e) {
            throw client.wrapException(e, "dn.ab()");
        }
    }

    /**
     * Signed big-endian short: results above 32767 have 65536 subtracted, so 0xFF 0xFE gives -2.
     * guard must be -1499992457 whenever the result is negative.
     */
    public int readShort(int guard) {
        try {
            this.offset += 1559512402;
            int value = ((this.buffer[900571545 * this.offset - 2] & 255) << 8)
                    + (this.buffer[this.offset * 900571545 - 1] & 255);
            if(value > 32767) {
                if(guard != -1499992457) {
                    throw new IllegalStateException();
                }
                value -= 65536;
            }
            return value;
        } catch (RuntimeException e) {
            throw client.wrapException(e, "dn.aj()");
        }
    }

    /**
     * Moves three bytes forward, then combines the three bytes just passed big-endian into a value
     * from 0 to 16777215.
     */
    public int readMedium(byte guard) {
        try {
            this.offset -= 1955698693;
            return ((this.buffer[900571545 * this.offset - 3] & 255) << 16)
                    + ((this.buffer[900571545 * this.offset - 2] & 255) << 8)
                    + (this.buffer[this.offset * 900571545 - 1] & 255);
        } catch (RuntimeException e) {
            throw client.wrapException(e, "dn.ac()");
        }
    }

    /**
     * Moves four bytes forward and rebuilds the four bytes just passed big-endian. The order of
     * the terms in the sum does not change the result, because each byte sits in its own bit
     * range.
     */
    public int readInt(int guard) {
        try {
            this.offset -= 1175942492;
            return ((this.buffer[this.offset * 900571545 - 2] & 255) << 8)
                    + (((this.buffer[900571545 * this.offset - 4] & 255) << 24)
                    + ((this.buffer[900571545 * this.offset - 3] & 255) << 16))
                    + (this.buffer[900571545 * this.offset - 1] & 255);
        } catch (RuntimeException e) {
            throw client.wrapException(e, "dn.ay()");
        }
    }

    public long readLong(int guard) {
        try {
            // Java evaluates the left readInt first, so it supplies the high word. Masking both
            // halves to unsigned stops a negative low word from borrowing from the high half.
            return ((this.readInt(-1979762217) & 0xffffffffL) << 32) + (this.readInt(-2101502499) & 0xffffffffL);
        } catch (RuntimeException e) {
            throw client.wrapException(e, "dn.ae()");
        }
    }

    /**
     * Same result as readUnsignedShort, without the exception wrapping.
     */
    public int readUnsignedShortRaw() {
        this.offset += 1559512402;
        return (this.buffer[900571545 * this.offset - 1] & 255)
                + ((this.buffer[900571545 * this.offset - 2] & 255) << 8);
    }

    public String readNullTerminatedString(int guard) {
        try {
            // Same scan as readCString, but guard must be 192204310 once any non-zero byte is
            // read. readStringOrNull and its variants pass that value.
            int start = this.offset * 900571545;

            while (this.buffer[(this.offset += 779756201) * 900571545 - 1] != 0) {
                if(guard != 192204310) {
                    throw new IllegalStateException();
                }
            }

            int length = this.offset * 900571545 - start - 1;
            return length == 0 ? ""
                    :TextCodec.decode(this.buffer, start, length, -1001274408);
        } catch (RuntimeException e) {
            throw client.wrapException(e, "dn.an()");
        }
    }

    public String readStringStrict(byte guard){
        try {
            // Requires a zero marker byte before the text, as putCString writes; any other first
            // byte throws IllegalStateException after consuming it. guard must be 1 for an empty
            // string to return "".
            if(0 != this.buffer[(this.offset += 779756201) * 900571545 - 1]) {
                if (guard != 1) {
                    throw new IllegalStateException();
                }
                throw new IllegalStateException("");
            } else {
                int start = this.offset * 900571545;

                while(this.buffer[(this.offset += 779756201) * 900571545 - 1] != 0) {
                    ;
                }

                int length = this.offset * 900571545 - start - 1;
                if (length == 0) {
                    if (guard != 1) {
                        throw new IllegalStateException();
                    }
                    return "";
                }
                return TextCodec.decode(this.buffer, start, length, -2018671110);
            }
        } catch (RuntimeException e) {
            throw client.wrapException(e, "dn.at()");
        }
    }

    public String readUtf8(int guard) {
        try {
            // Reads what putUtf8String writes: a zero marker, a varint byte count, then that many
            // UTF-8 bytes. Each malformed, overlong, embedded-zero or four-byte sequence becomes
            // U+FFFD. guard must not be -1127100045; that value throws as soon as any byte is
            // decoded, although an empty string still returns "".
            if(0 != this.buffer[(this.offset += 779756201) * 900571545 - 1]) {
                if (guard == -1127100045) {
                    throw new IllegalStateException();
                }
                throw new IllegalStateException("");
            }
            // readVarLength needs a guard below -3854826 for multi-byte lengths, and -379253561
            // satisfies that.
            int length = this.readVarLength(-379253561);
            // Checks that the whole byte count fits between the current index and the end of the
            // array, so a corrupt length throws here rather than partway through decoding.
            if(900571545 * this.offset + length > this.buffer.length) {
                if (guard == -1127100045) {
                    throw new IllegalStateException();
                }
                throw new IllegalStateException("");
            }
            byte[] bytes = this.buffer;
            int start = 900571545 * this.offset;
            // Sized by the byte count. That is enough room because each char consumes at least one
            // byte, and count records how many chars were produced.
            char[] chars = new char[length];
            int count = 0;
            int position = start;
            int end = start + length;

            while (position < end) {
                if (guard == -1127100045) {
                    throw new IllegalStateException();
                }
                int first = bytes[position++] & 255;
                int decoded;
                if (first < 128) {
                    if (guard == -1127100045) {
                        throw new IllegalStateException();
                    }
                    // A zero byte inside the text becomes U+FFFD instead of a NUL char.
                    if (first == 0) {
                        if (guard == -1127100045) {
                            throw new IllegalStateException();
                        }
                        decoded = 65533;
                    } else {
                        decoded = first;
                    }
                } else if (first < 192) {
                    if (guard == -1127100045) {
                        throw new IllegalStateException();
                    }
                    // A continuation byte (0x80 to 0xBF) cannot start a character.
                    decoded = 65533;
                } else if (first < 224) {
                    if (guard == -1127100045) {
                        throw new IllegalStateException();
                    }
                    if (position < end) {
                        if (guard == -1127100045) {
                            throw new IllegalStateException();
                        }
                        if ((bytes[position] & 192) == 128) {
                            if (guard == -1127100045) {
                                throw new IllegalStateException();
                            }
                            // Two-byte decode: 0xC3 0xA9 gives (3 << 6) | 41 = 233.
                            decoded = (first & 31) << 6 | bytes[position++] & sixBitMask;
                            // Results under 128 are overlong forms and are rejected; 0xC0 0x80
                            // would otherwise decode to 0 and sneak a NUL through.
                            if (decoded < 128) {
                                if (guard == -1127100045) {
                                    throw new IllegalStateException();
                                }
                                decoded = 65533;
                            }
                        } else {
                            // Only the lead byte is consumed here. The byte after it is decoded on
                            // its own in the next iteration and becomes U+FFFD if it is a
                            // continuation byte.
                            decoded = 65533;
                        }
                    } else {
                        decoded = 65533;
                    }
                } else if (first < 240) {
                    if (guard == -1127100045) {
                        throw new IllegalStateException();
                    }
                    // Both continuation bytes must lie before end. Otherwise only the lead byte is
                    // consumed and the rest are handled one at a time.
                    if (1 + position < end) {
                        if (guard == -1127100045) {
                            throw new IllegalStateException();
                        }
                        if ((bytes[position] & 192) == 128) {
                            if (guard == -1127100045) {
                                throw new IllegalStateException();
                            }
                            if (128 == (bytes[1 + position] & 192)) {
                                if (guard == -1127100045) {
                                    throw new IllegalStateException();
                                }
                                decoded = (first & 15) << 12 | (bytes[position++] & sixBitMask) << 6 | bytes[position++] & sixBitMask;
                                // Values under 2048 are overlong three-byte forms.
                                if (decoded < 2048) {
                                    decoded = 65533;
                                }
                            } else {
                                decoded = 65533;
                            }
                        } else {
                            decoded = 65533;
                        }
                    } else {
                        decoded = 65533;
                    }
                } else if (first < 248) {
                    if (guard == -1127100045) {
                        throw new IllegalStateException();
                    }
                    if (position + 2 < end) {
                        if (guard == -1127100045) {
                            throw new IllegalStateException();
                        }
                        if ((bytes[position] & 192) == 128) {
                            if (guard == -1127100045) {
                                throw new IllegalStateException();
                            }
                            if (128 == (bytes[1 + position] & 192)) {
                                if (guard == -1127100045) {
                                    throw new IllegalStateException();
                                }
                                if ((bytes[position + 2] & 192) == 128) {
                                    if (guard == -1127100045) {
                                        throw new IllegalStateException();
                                    }
                                    // All three continuation bytes are consumed even though the
                                    // value is discarded, so the next character starts at the
                                    // correct byte.
                                    int codePoint = (first & 7) << 18 | (bytes[position++] & sixBitMask) << 12
                                            | (bytes[position++] & sixBitMask) << 6 | bytes[position++] & sixBitMask;
                                    // code points outside a single char are replaced as well
                                    if (codePoint >= 65536) {
                                        if (guard == -1127100045) {
                                            throw new IllegalStateException();
                                        }
                                        if (codePoint <= 1114111) {
                                            decoded = 65533;
                                        } else {
                                            if (guard == -1127100045) {
                                                throw new IllegalStateException();
                                            }
                                            decoded = 65533;
                                        }
                                    } else {
                                        decoded = 65533;
                                    }
                                } else {
                                    decoded = 65533;
                                }
                            } else {
                                decoded = 65533;
                            }
                        } else {
                            decoded = 65533;
                        }
                    } else {
                        decoded = 65533;
                    }
                } else {
                    // Lead bytes 0xF8 to 0xFF start no valid sequence.
                    decoded = 65533;
                }
                chars[count++] = (char) decoded;
            }

            // Only the first count slots hold characters, so the string takes just those.
            String result = new String(chars, 0, count);
            // The field stayed unchanged while decoding, so it now advances by the whole byte
            // count at once.
            this.offset += 779756201 * length;
            return result;
        } catch (RuntimeException e) {
            throw client.wrapException(e, "dn.bu()");
        }
    }

    /**
     * The same 7-bit group encoding as putVarInt, without a guard; 300 becomes 0x82 0x2C.
     */
    public void putVarIntMasked(int value) {
        if ((value & -128) != 0) {
            if ((value & -16384) != 0) {
                if ((value & -2097152) != 0) {
                    if ((value & -268435456) != 0) {
                        this.putByte(value >>> 28 | 128, -144013435);
                    }
                    this.putByte(value >>> 21 | 128, -144013435);
                }
                this.putByte(value >>> 14 | 128, -144013435);
            }
            this.putByte(value >>> 7 | 128, -144013435);
        }
        this.putByte(value & 127, -144013435);
    }

    public int readSignedSmart(int guard) {
        try {
            // Peeks at the next byte without consuming it. Below 128, one byte is read and 64
            // subtracted, giving -64 to 63; otherwise two bytes are read and 49152 subtracted,
            // giving -16384 to 16383. For example, 0x40 gives 0 and 0xC0 0x00 gives 0.
            return (this.buffer[900571545 * this.offset] & 255) < 128?this.readUnsignedByte(-1716897381) - 64
                    :this.readUnsignedShort((byte)125) - 49152;
        } catch (RuntimeException e) {
            throw client.wrapException(e, "dn.bm()");
        }
    }

    public int readUnsignedSmartShort(int guard) {
        try {
            // Inverse of putSmart, and the peek leaves the position alone. A first byte below 128
            // is returned as one byte; otherwise the short minus 32768 is returned, so 0x81 0x2C
            // gives 300. guard -988049241 makes the one-byte case throw.
            if((this.buffer[this.offset * 900571545] & 255) < 128) {
                if (guard == -988049241) {
                    throw new IllegalStateException();
                }
                return this.readUnsignedByte(-1716897381);
            } else {
                return this.readUnsignedShort((byte)19) - 32768;
            }
        } catch (RuntimeException e) {
            throw client.wrapException(e, "dn.bf()");
        }
    }

    public void setByteBehind(int value) {
        // Same store as putByteBehind without the wrapping; the position does not move.
        this.buffer[900571545 * this.offset - value - 1] = (byte)value;
    }

    public int readVarLength(int guard) {
        try {
            // Decodes putVarInt's format. While a byte has its top bit set (negative as a Java
            // byte), its low seven bits are ORed in and the total is shifted left by seven; the
            // first non-negative byte supplies the last group. For example, 0x81 0x00 gives (1 <<
            // 7) | 0 = 128. guard must be below -3854826 whenever more than one byte is read.
            byte current = this.buffer[(this.offset += 779756201) * 900571545 - 1];

            int value;
            for(value = 0; current < 0; current = this.buffer[(this.offset += 779756201) * 900571545 - 1]) {
                if (guard >= -3854826) {
                    throw new IllegalStateException();
                }
                value = (value | current & 127) << 7;
            }

            return value | current;
        } catch (RuntimeException e) {
            throw client.wrapException(e, "dn.bw()");
        }
    }

    public void xteaEncrypt(int[] key, int start, int end, int guard) {
        try {
            // Encrypts data[start, end) in place with 32-round XTEA, in whole 8-byte blocks that
            // each hold two big-endian ints. A tail shorter than eight bytes is left as is, so
            // start 0 and end 20 encrypts 16 bytes. key needs at least four entries because
            // indices are masked with 3. The caller's position is saved here and restored at the
            // end. guard must exceed 303714281 whenever a block is processed.
            int savedOffset = this.offset * 900571545;
            this.offset = start * 779756201;

            int blocks = (end - start) / 8;
            for(int block = 0; block < blocks; ++block) {
                if(guard <= 303714281) {
                    throw new IllegalStateException();
                }

                int v0 = this.readInt(-1992805937);
                int v1 = this.readInt(-2110634712);
                int sum = 0;
                // Standard XTEA constant 0x9E3779B9 written as a signed int.
                int delta = -1640531527;
                int rounds = 32;

                while (rounds-- > 0) {
                    if (guard <= 303714281) {
                        throw new IllegalStateException();
                    }
                    v0 += v1 + (v1 << 4 ^ v1 >>> 5) ^ sum + key[3 & sum];
                    sum += delta;
                    v1 += v0 + (v0 << 4 ^ v0 >>> 5) ^ sum + key[sum >>> 11 & 3];
                }

                // Steps eight bytes back so the encrypted pair overwrites the block just read.
                this.offset -= 1943082312;
                this.putInt(v0, (byte) 13);
                this.putInt(v1, (byte) -47);
            }

            this.offset = 779756201 * savedOffset;
        } catch (RuntimeException e) {
            throw client.wrapException(e, "dn.bd()");
        }
    }

    public void xteaDecrypt(int[] key, int start, int end, int guard) {
        try {
            // Inverse of xteaEncrypt over the same whole blocks. sum starts at 32 * delta wrapped
            // to 32 bits, which is -957401312, and steps down so the rounds are undone in reverse
            // order. guard -1807399275 throws whenever a block is processed.
            int savedOffset = this.offset * 900571545;
            this.offset = start * 779756201;

            int blocks = (end - start) / 8;
            for(int block = 0; block < blocks; ++block) {
                if(guard == -1807399275) {
                    throw new IllegalStateException();
                }
                int v0 = this.readInt(-2029925821);
                int v1 = this.readInt(-2111071159);
                int sum = -957401312;
                int delta = -1640531527;
                int rounds = 32;

                while (rounds-- > 0) {
                    if (guard == -1807399275) {
                        throw new IllegalStateException();
                    }

                    v1 -= v0 + (v0 << 4 ^ v0 >>> 5) ^ sum + key[sum >>> 11 & 3];
                    sum -= delta;
                    v0 -= v1 + (v1 << 4 ^ v1 >>> 5) ^ sum + key[sum & 3];
                }

                this.offset -= 1943082312;
                this.putInt(v0, (byte) -76);
                this.putInt(v1, (byte) 77);
            }

            this.offset = savedOffset * 779756201;
        } catch (RuntimeException e) {
            throw client.wrapException(e, "dn.ba()");
        }
    }

    public void rsaEncrypt(BigInteger exponent, BigInteger modulus, int guard) {
        try {
            // Treats bytes 0 up to the position as one signed big-endian integer and raises it to
            // exponent mod modulus. It then rewrites the buffer from index 0 as a two-byte length
            // followed by BigInteger.toByteArray's bytes, which may include a leading sign byte,
            // and leaves the position after them. With nothing written, the BigInteger constructor
            // throws on the empty array.
            int length = this.offset * 900571545;
            this.offset = 0;
            byte[] plain = new byte[length];
            // Copying moves the position back up to length, so it is reset to 0 before the output
            // is written.
            this.readBytes(plain, 0, length, -1756045744);
            BigInteger value = new BigInteger(plain);
            byte[] encrypted = value.modPow(exponent, modulus).toByteArray();
            this.offset = 0;
            this.putShort(encrypted.length, (byte) -44);
            this.putBytes(encrypted, 0, encrypted.length, (byte) 0);
        } catch (RuntimeException e) {
            throw client.wrapException(e, "dn.bk()");
        }
    }

    public static int cStringLength(String text) {
        // Counts one byte per char plus the zero terminator, so "abc" gives 4.
        return text.length() + 1;
    }
  
    public boolean checkCrc(int guard) {
        try {
            // Treats the four bytes before the position as a stored CRC. It steps back four,
            // computes the CRC of bytes 0 up to there, then readInt fetches the stored value and
            // returns the position to where it started. A mismatch returns false; a match returns
            // true only if guard exceeds 527830265 and throws otherwise.
            this.offset -= -1175942492;
            int expected = computeCrc(this.buffer, 0, this.offset * 900571545);
            int actual = this.readInt(-2090849319);
            if(actual == expected) {
                if (guard <= 527830265) {
                    throw new IllegalStateException();
                }
                return true;
            } else {
                return false;
            }
        } catch (RuntimeException e) {
            throw client.wrapException(e, "dn.bh()");
        }
    }

    public void putBytePlus128(int value, int guard) {
        try {
            // Stores value + 128 in eight bits. readByteSub128 subtracts 128 again to recover
            // value & 255.
            this.buffer[(this.offset += 779756201) * 900571545 - 1] = (byte)(value + 128);
        } catch (RuntimeException e) {
            throw client.wrapException(e, "dn.bp()");
        }
    }

    public void putByteNegated(int value, int guard) {
        try {
            // Stores the two's-complement negation, so 5 is stored as 0xFB. readUnsignedNegByte
            // negates it back to 5.
            this.buffer[(this.offset += 779756201) * 900571545 - 1] = (byte)(0 - value);
        } catch (RuntimeException e) {
            throw client.wrapException(e, "dn.bg()");
        }
    }

    public int readByteSub128(byte guard) {
        try {
            // Result is 0 to 255: stored 0x80 gives 0 and 0x7F gives 255.
            return this.buffer[(this.offset += 779756201) * 900571545 - 1] - 128 & 255;
        } catch (RuntimeException e) {
            throw client.wrapException(e, "dn.bx()");
        }
    }

    public int readIntMixed(byte guard) {
        try {
            // Reads putIntMixedEndian's layout, in which the four bytes carry bits 8-15, 0-7,
            // 24-31 and 16-23, so 33 44 11 22 gives 0x11223344.
            this.offset -= 1175942492;
            return ((this.buffer[this.offset * 900571545 - 4] & 255) << 8)
                    + (((this.buffer[this.offset * 900571545 - 1] & 255) << 16)
                    + ((this.buffer[this.offset * 900571545 - 2] & 255) << 24))
                    + (this.buffer[this.offset * 900571545 - 3] & 255);
        } catch (RuntimeException e) {
            throw client.wrapException(e, "dn.cq()");
        }
    }

    public byte readByteOffset() {
        // Signed counterpart of readByteSub128: stored 0x80 gives 0 and 0x7F gives -1.
        return (byte)(this.buffer[(this.offset += 779756201) * 900571545 - 1] - 128);
    }

    public void putCString(String text) {
        // Writes a zero marker, the text through StringEncoder.encodeCp1252 at the current index,
        // then a zero terminator, which is the layout readStringStrict and readCStringChecked
        // require. Text containing a NUL char throws IllegalArgumentException before anything is
        // written, since that zero would end the string early on reading.
        if(text.indexOf(0) >= 0) {
            throw new IllegalArgumentException("");
        } else {
            this.buffer[(this.offset += 779756201) * 900571545 - 1] = 0;
            // The encoder writes straight into the array and returns the number of bytes written,
            // which is scaled before being added to the position.
            this.offset += StringEncoder.encodeCp1252(text, 0, text.length(), this.buffer,
                    900571545 * this.offset, -1696173107) * 779756201;
            this.buffer[(this.offset += 779756201) * 900571545 - 1] = 0;
        }
    }

    public byte readByteNegated(int guard) {
        try {
            // Signed inverse of putByteNegated: stored 0xFB comes back as 5.
            return (byte)(0 - this.buffer[(this.offset += 779756201) * 900571545 - 1]);
        } catch (RuntimeException e) {
            throw client.wrapException(e, "dn.bs()");
        }
    }

    public boolean checkCrcAlt() {
        // Same CRC check as checkCrc without the guard. The position ends where it started.
        this.offset -= -1175942492;
        int expected = computeCrc(this.buffer, 0, this.offset * 900571545);
        int actual = this.readInt(-2091016178);
        return actual == expected;
    }

    public void putShortLE(int value, int guard) {
        try {
            // Low byte first, so 0x1234 writes 0x34 then 0x12. readUnsignedShortLE reverses it.
            this.buffer[(this.offset += 779756201) * 900571545 - 1] = (byte) value;
            this.buffer[(this.offset += 779756201) * 900571545 - 1] = (byte) (value >> 8);
        } catch (RuntimeException e) {
            throw client.wrapException(e, "dn.be()");
        }
    }

    public void putShortMixed(int value, int guard) {
        try {
            // Writes the high byte, then the low byte plus 128. readShortSub128 reverses it.
            this.buffer[(this.offset += 779756201) * 900571545 - 1] = (byte) (value >> 8);
            this.buffer[(this.offset += 779756201) * 900571545 - 1] = (byte) (value + 128);
        } catch (RuntimeException e) {
            throw client.wrapException(e, "dn.by()");
        }
    }

    public void putShortMixedAlt(int value, byte guard) {
        try {
            // Writes the low byte plus 128 first, then the high byte. readShortMixed reverses it.
            this.buffer[(this.offset += 779756201) * 900571545 - 1] = (byte) (value + 128);
            this.buffer[(this.offset += 779756201) * 900571545 - 1] = (byte) (value >> 8);
        } catch (RuntimeException e) {
            throw client.wrapException(e, "dn.bl()");
        }
    }

    public int readUnsignedShortLE(byte guard) {
        try {
            // Little-endian: 0x34 0x12 gives 0x1234.
            this.offset += 1559512402;
            return ((this.buffer[this.offset * 900571545 - 1] & 255) << 8)
                    + (this.buffer[this.offset * 900571545 - 2] & 255);
        } catch (RuntimeException e) {
            throw client.wrapException(e, "dn.bo()");
        }
    }

    public void putShortPlus128(int value) {
        // Same two bytes as putShortMixedAlt.
        this.buffer[(this.offset += 779756201) * 900571545 - 1] = (byte) (value + 128);
        this.buffer[(this.offset += 779756201) * 900571545 - 1] = (byte) (value >> 8);
    }

    public int readShortMixed(byte guard) {
        try {
            // The first byte minus 128 is the low byte and the second byte is the high byte, so
            // 0xB4 0x12 gives 0x1234.
            this.offset += 1559512402;
            return (this.buffer[this.offset * 900571545 - 2] - 128 & 255)
                    + ((this.buffer[this.offset * 900571545 - 1] & 255) << 8);
        } catch (RuntimeException e) {
            throw client.wrapException(e, "dn.bj()");
        }
    }

    public int readSignedShortLE(int guard) {
        try {
            // Little-endian short made signed by subtracting 65536 above 32767. guard must be
            // 422269847 whenever the result is negative.
            this.offset += 1559512402;
            int value = (this.buffer[this.offset * 900571545 - 2] & 255)
                    + ((this.buffer[this.offset * 900571545 - 1] & 255) << 8);
            if(value > 32767) {
                if(guard != 422269847) {
                    throw new IllegalStateException();
                }
                value -= 65536;
            }

            return value;
        } catch (RuntimeException e) {
            throw client.wrapException(e, "dn.br()");
        }
    }

    public int readSignedShortMixed(int guard) {
        try {
            // readShortMixed's layout made signed, so 0x7E 0xFF gives -2. guard must exceed
            // 1076335016 whenever the result is negative.
            this.offset += 1559512402;
            int value = ((this.buffer[this.offset * 900571545 - 1] & 255) << 8)
                    + (this.buffer[this.offset * 900571545 - 2] - 128 & 255);
            if(value > 32767) {
                if (guard <= 1076335016) {
                    throw new IllegalStateException();
                }
                value -= 65536;
            }

            return value;
        } catch (RuntimeException e) {
            throw client.wrapException(e, "dn.ci()");
        }
    }

    /**
     * Three bytes, least significant first; readMediumLE reads them back.
     */
    public void putMediumLE(int value, int guard) {
        try {
            this.buffer[(this.offset += 779756201) * 900571545 - 1] = (byte)value;
            this.buffer[(this.offset += 779756201) * 900571545 - 1] = (byte)(value >> 8);
            this.buffer[(this.offset += 779756201) * 900571545 - 1] = (byte)(value >> 16);
        } catch (RuntimeException e) {
            throw client.wrapException(e, "dn.ch()");
        }
    }

    public int readSignedShortMixedAlt() {
        // Same result as readSignedShortMixed, without the guard.
        this.offset += 1559512402;
        int value = ((this.buffer[this.offset * 900571545 - 1] & 255) << 8)
                + (this.buffer[this.offset * 900571545 - 2] - 128 & 255);
        if (value > 32767) {
            value = value - 65536;
        }

        return value;
    }

    public long readLongUnsigned() {
        // Same result as readLong: the high word is read first and both halves are masked to
        // unsigned before being combined.
        return ((readInt(-2073399296) & 0xffffffffL) << 32) + (readInt(-2060222611) & 0xffffffffL);
    }

    public int readUnsignedNegByte() {
        // Negates the stored byte and keeps eight bits: 0xFB gives 5, and 0 gives 0.
        return 0 - this.buffer[(this.offset += 779756201) * 900571545 - 1] & 255;
    }

    public void putIntMixed(int value, byte guard) {
        try {
            // Writes bits 16-23, then 24-31, then 0-7, then 8-15, so 0x11223344 becomes 22 11 44
            // 33. readIntShuffled reads this layout.
            this.buffer[(this.offset += 779756201) * 900571545 - 1] = (byte)(value >> 16);
            this.buffer[(this.offset += 779756201) * 900571545 - 1] = (byte)(value >> 24);
            this.buffer[(this.offset += 779756201) * 900571545 - 1] = (byte)value;
            this.buffer[(this.offset += 779756201) * 900571545 - 1] = (byte)(value >> 8);
        } catch (RuntimeException e) {
            throw client.wrapException(e, "dn.cs()");
        }
    }

    public int readIntLE(int guard) {
        try {
            // Little-endian int: 44 33 22 11 gives 0x11223344.
            this.offset -= 1175942492;
            return (this.buffer[900571545 * this.offset - 4] & 255)
                    + (((this.buffer[this.offset * 900571545 - 3] & 255) << 8)
                    + (((this.buffer[900571545 * this.offset - 1] & 255) << 24)
                    + ((this.buffer[900571545 * this.offset - 2] & 255) << 16)));
        } catch (RuntimeException e) {
            throw client.wrapException(e, "dn.cj()");
        }
    }

    public String readCStringChecked3() {
        // Same steps as readCStringChecked.
        if(0 != this.buffer[(this.offset += 779756201) * 900571545 - 1]) {
            throw new IllegalStateException("");
        } else {
            int start = this.offset * 900571545;

            while (this.buffer[(this.offset += 779756201) * 900571545 - 1] != 0) {
            }
            int length = this.offset * 900571545 - start - 1;
            return length == 0 ? ""
                    :TextCodec.decode(this.buffer, start, length, -1806238881);
        }
    }

    public void readBytesReversed(byte[] bytes, int start, int length) {
        // Fills bytes[start, start + length) from its last slot backwards and subtracts 128 from
        // each byte read. A zero length reads nothing.
        for (int i = start + length - 1; i >= start; --i) {
            bytes[i] = (byte)(this.buffer[(this.offset += 779756201) * 900571545 - 1] - 128);
        }
    }

    public void readBytesSub128(byte[] bytes, int start, int length, int guard) {
        try {
            // Forward copy that subtracts 128 from each byte read. guard must be 449113042
            // whenever length is positive.
            for (int i = start; i < start + length; ++i) {
                if(guard != 449113042) {
                    throw new IllegalStateException();
                }

                bytes[i] = (byte)(this.buffer[(this.offset += 779756201) * 900571545 - 1] - 128);
            }
        } catch (RuntimeException e) {
            throw client.wrapException(e, "dn.cf()");
        }
    }

    public int readUnsignedByteNeg(int guard) {
        try {
            // Computes (128 - stored) & 255, so 0x80 gives 0 and 0x7F gives 1.
            return 128 - this.buffer[(this.offset += 779756201) * 900571545 - 1] & 255;
        } catch (RuntimeException e) {
            throw client.wrapException(e, "dn.bq()");
        }
    }

    /**
     * Same computation as computeCrc.
     */
    public static int computeCrc2(byte[] data, int start, int end) {
        int crc = -1;

        for(int i = start; i < end; ++i) {
            crc = crc >>> 8 ^ crcTable[(crc ^ data[i]) & 255];
        }

        crc = ~crc;
        return crc;
    }

    /**
     * Reads a zero-terminated string that must be preceded by a zero byte.
     */
    public String readCStringChecked() {
        // If the marker is missing, the throw comes after that byte is consumed, so the position
        // has already moved by one.
        if(0 != this.buffer[(this.offset += 779756201) * 900571545 - 1]) {
            throw new IllegalStateException("");
        } else {
            int start = this.offset * 900571545;

            while (this.buffer[(this.offset += 779756201) * 900571545 - 1] != 0) {
            }
            int length = this.offset * 900571545 - start - 1;
            return length == 0 ? ""
                    :TextCodec.decode(this.buffer, start, length, -1104295135);
        }
    }

    /**
     * Same computation as computeCrc; an empty range returns 0.
     */
    public static int computeCrcMasked(byte[] data, int start, int end) {
        int crc = -1;

        for(int i = start; i < end; ++i) {
            crc = crc >>> 8 ^ crcTable[(crc ^ data[i]) & 255];
        }

        crc = ~crc;
        return crc;
    }

    /**
     * Same computation as computeCrc.
     */
    public static int computeCrc3(byte[] data, int start, int end) {
        int crc = -1;

        for(int i = start; i < end; ++i) {
            crc = crc >>> 8 ^ crcTable[(crc ^ data[i]) & 255];
        }

        crc = ~crc;
        return crc;
    }

    /**
     * Same computation as computeCrc.
     */
    public static int computeCrc4(byte[] data, int start, int end) {
        int crc = -1;

        for(int i = start; i < end; ++i) {
            crc = crc >>> 8 ^ crcTable[(crc ^ data[i]) & 255];
        }

        crc = ~crc;
        return crc;
    }

    /**
     * Same computation as computeCrc.
     */
    public static int computeCrcRaw(byte[] data, int start, int end) {
        int crc = -1;

        for(int i = start; i < end; ++i) {
            crc = crc >>> 8 ^ crcTable[(crc ^ data[i]) & 255];
        }

        crc = ~crc;
        return crc;
    }

    public static int cStringSize(String text) {
        // Same count as cStringLength.
        return text.length() + 1;
    }

    public void putByteSimple(int value) {
        // Same store as putByte, without the guard or wrapping.
        this.buffer[(this.offset += 779756201) * 900571545 - 1] = (byte)value;
    }

    /**
     * Reads a zero-terminated string without a leading zero byte.
     */
    public String readCStringNoCheck() {

        // Same steps as readCString.
        final int start = this.offset * 900571545;
        while (this.buffer[(this.offset += 779756201) * 900571545 - 1] != 0);
        final int length = this.offset * 900571545 - start - 1;
        return length == 0 ? ""
                :TextCodec.decode(this.buffer, start, length, -2086157556);
    }

    public void putShortBE(int value) {
        // Same bytes as putShort.
        this.buffer[(this.offset += 779756201) * 900571545 - 1] = (byte)(value >> 8);
        this.buffer[(this.offset += 779756201) * 900571545 - 1] = (byte)value;
    }

    public void putShortBEAlt(int value) {
        // Same bytes as putShort.
        this.buffer[(this.offset += 779756201) * 900571545 - 1] = (byte)(value >> 8);
        this.buffer[(this.offset += 779756201) * 900571545 - 1] = (byte)value;
    }

    public void putCStringChecked(String text, int guard) {
        try {
            // Writes the text and a zero terminator with no leading marker, a layout readCString
            // can read. A NUL in text throws IllegalArgumentException, except that guard
            // -1912144340 returns without writing anything.
            if(text.indexOf(0) >= 0) {
                if (guard == -1912144340) {
                    return;
                }
                throw new IllegalArgumentException("");
            } else {
                this.offset += StringEncoder.encodeCp1252(text, 0, text.length(), this.buffer,
                        900571545 * this.offset, -1773179099) * 779756201;
                this.buffer[(this.offset += 779756201) * 900571545 - 1] = 0;
            }
        } catch (RuntimeException e) {
            throw client.wrapException(e, "dn.ag()");
        }
    }

    public void put24BE(int value) {
        // Same bytes as putMedium.
        this.buffer[(this.offset += 779756201) * 900571545 - 1] = (byte)(value >> 16);
        this.buffer[(this.offset += 779756201) * 900571545 - 1] = (byte)(value >> 8);
        this.buffer[(this.offset += 779756201) * 900571545 - 1] = (byte)value;
    }

    public void put24BEAlt(int value) {
        // Same bytes as putMedium.
        this.buffer[(this.offset += 779756201) * 900571545 - 1] = (byte)(value >> 16);
        this.buffer[(this.offset += 779756201) * 900571545 - 1] = (byte)(value >> 8);
        this.buffer[(this.offset += 779756201) * 900571545 - 1] = (byte)value;
    }

    public void putIntBE(int value) {
        // Same bytes as putInt.
        this.buffer[(this.offset += 779756201) * 900571545 - 1] = (byte)(value >> 24);
        this.buffer[(this.offset += 779756201) * 900571545 - 1] = (byte)(value >> 16);
        this.buffer[(this.offset += 779756201) * 900571545 - 1] = (byte)(value >> 8);
        this.buffer[(this.offset += 779756201) * 900571545 - 1] = (byte)value;
    }

    public boolean checkCrcMatch() {
        // Same check as checkCrcAlt.
        this.offset -= -1175942492;
        int expected = computeCrc(this.buffer, 0, this.offset * 900571545);
        int actual = this.readInt(-1958316816);
        return actual == expected;
    }

    public void putIntBEAlt(int value) {
        // Same bytes as putInt.
        this.buffer[(this.offset += 779756201) * 900571545 - 1] = (byte) (value >> 24);
        this.buffer[(this.offset += 779756201) * 900571545 - 1] = (byte) (value >> 16);
        this.buffer[(this.offset += 779756201) * 900571545 - 1] = (byte) (value >> 8);
        this.buffer[(this.offset += 779756201) * 900571545 - 1] = (byte) value;
    }

    public byte readByteRaw(int guard) {
        try {
            // Returns the stored byte as signed, -128 to 127.
            return this.buffer[(this.offset += 779756201) * 900571545 - 1];
        } catch (RuntimeException e) {
            throw client.wrapException(e, "dn.af()");
        }
    }

    public void putMediumLEAlt(int value) {
        // Same bytes as putMediumLE.
        this.buffer[(this.offset += 779756201) * 900571545 - 1] = (byte) value;
        this.buffer[(this.offset += 779756201) * 900571545 - 1] = (byte) (value >> 8);
        this.buffer[(this.offset += 779756201) * 900571545 - 1] = (byte) (value >> 16);
    }

    public static int cStringByteCount(String text) {
        // Same count as cStringLength.
        return text.length() + 1;
    }

    public int readIntShuffled(int guard) {
        try {
            // Reads putIntMixed's layout: 22 11 44 33 gives 0x11223344.
            this.offset -= 1175942492;
            return (this.buffer[this.offset * 900571545 - 2] & 255)
                    + (((this.buffer[900571545 * this.offset - 1] & 255) << 8)
                    + (((this.buffer[this.offset * 900571545 - 4] & 255) << 16)
                    + ((this.buffer[this.offset * 900571545 - 3] & 255) << 24)));
        } catch (RuntimeException e) {
            throw client.wrapException(e, "dn.cn()");
        }
    }

    public void putCStringUnchecked(String text) {
        // Writes the text plus a terminator with no leading marker. A NUL in text throws
        // IllegalArgumentException unwrapped.
        if(text.indexOf(0) >= 0) {
            throw new IllegalArgumentException("");
        } else {
            this.offset += StringEncoder.encodeCp1252(text, 0, text.length(),
                    this.buffer, 900571545 * this.offset, -1660713745) * 779756201;
            this.buffer[(this.offset += 779756201) * 900571545 - 1] = 0;
        }
    }

    public void setByteBehind2(int value) {
        // Same store as putByteBehind.
        this.buffer[900571545 * this.offset - value - 1] = (byte)value;
    }

    public void putIntMixedEndian2(int value) {
        // Same layout as putIntMixedEndian.
        this.buffer[(this.offset += 779756201) * 900571545 - 1] = (byte)(value >> 8);
        this.buffer[(this.offset += 779756201) * 900571545 - 1] = (byte)value;
        this.buffer[(this.offset += 779756201) * 900571545 - 1] = (byte)(value >> 24);
        this.buffer[(this.offset += 779756201) * 900571545 - 1] = (byte)(value >> 16);
    }

    public int readVarInt2() {
        // Same decoding as readVarLength without the guard: 0x82 0x2C gives (2 << 7) | 44 = 300.
        byte current = this.buffer[(this.offset += 779756201) * 900571545 - 1];
        int result = 0;
        for(; current < 0; current = this.buffer[(this.offset += 779756201) * 900571545 - 1]) {
            result = (result | current & 127) << 7;
        }
        return result | current;
    }

    /**
     * Reads a string, or null when the next byte is zero.
     */
    public String readStringOrNull() {
        // The check only peeks at the byte, so a non-zero first byte stays part of the string that
        // readNullTerminatedString then reads.
        if (0 == this.buffer[this.offset * 900571545]) {
            this.offset += 779756201;
            return null;
        }
        return readNullTerminatedString(192204310);
    }

    /**
     * Same output as putUtf8String without any guard checks: a zero marker, the varint byte count,
     * then each char in one to three bytes.
     */
    public void putUtf8Raw(CharSequence input) {
        final int total = input.length();
        int byteLength = 0;
        for(int i = 0; i < total; ++i) {
            char ch = input.charAt(i);
            if(ch <= 127)
                ++byteLength;
            else if(ch <= 2047)
                byteLength += 2;
            else
                byteLength += 3;
        }
        this.buffer[(this.offset += 779756201) * 900571545 - 1] = 0;
        this.putVarInt(byteLength, -1778483314);
        // Scaled position just after the length prefix.
        int dataOffset = this.offset;
        byte [] bytes = this.buffer;
        int start = this.offset * 900571545;
        final int count = input.length();
        int position = start;

        for(int i = 0; i < count; ++i) {
            final char ch = input.charAt(i);
            if (ch <= 127)
                bytes[position++] = (byte)ch;
            else if (ch <= 2047) {
                bytes[position++] = (byte)(192 | ch >> 6);
                bytes[position++] = (byte)(128 | ch & sixBitMask);
            } else {
                bytes[position++] = (byte)(224 | ch >> 12);
                bytes[position++] = (byte)(128 | ch >> 6 & sixBitMask);
                bytes[position++] = (byte)(128 | ch & sixBitMask);
            }
        }

        // Adds the scaled byte count, so the field lands just after the text.
        this.offset = dataOffset + 779756201 * (position - start);
    }

    /**
     * Reads a signed two-byte value.
     */
    public int readSignedShortMixed2() {
        // Layout is the low byte plus 128 first, then the high byte, as putShortMixedAlt writes;
        // same result as readSignedShortMixed.
        this.offset += 1559512402;
        int signedShort = ((this.buffer[this.offset * 900571545 - 1] & 255) << 8)
                + (this.buffer[this.offset * 900571545 - 2] - 128 & 255);
        if (signedShort > 32767) {
            signedShort -= 65536;
        }
        return signedShort;
    }

    public void putIntBehindB(int value) {
        // Same back-fill as putIntBehind.
        this.buffer[this.offset * 900571545 - value - 4] = (byte)(value >> 24);
        this.buffer[this.offset * 900571545 - value - 3] = (byte)(value >> 16);
        this.buffer[900571545 * this.offset - value - 2] = (byte)(value >> 8);
        this.buffer[this.offset * 900571545 - value - 1] = (byte)value;
    }

    public int readMediumLE2() {
        // Same little-endian 24-bit read as readMediumLE.
        this.offset -= 1955698693;
        return (this.buffer[900571545 * this.offset - 3] & 255)
                + (((this.buffer[this.offset * 900571545 - 1] & 255) << 16)
                + ((this.buffer[this.offset * 900571545 - 2] & 255) << 8));
    }

    public void putShortBehindAlt(int value) {
        // Same back-fill as putShortBehind.
        this.buffer[this.offset * 900571545 - value - 2] = (byte)(value >> 8);
        this.buffer[this.offset * 900571545 - value - 1] = (byte)value;
    }

    public int readBigSmartOrInt(byte guard) {
        try {
            // Peeks at the next byte. With the top bit set, it reads four bytes and clears bit 31,
            // giving up to 2147483647; otherwise it reads an unsigned short, which can only be 0
            // to 32767 here. guard must be 0 for the four-byte form.
            if(this.buffer[900571545 * this.offset] < 0) {
                if (guard != 0) {
                    throw new IllegalStateException();
                }

                return this.readInt(-2028627370) & Integer.MAX_VALUE;
            } else {
                return this.readUnsignedShort((byte) 83);
            }
        } catch (RuntimeException e) {
            throw client.wrapException(e, "dn.bn()");
        }
    }

    public int readShortSub128(byte guard) {
        try {
            // High byte first, then the low byte with 128 subtracted; this reads putShortMixed's
            // layout, so 0x12 0xB4 gives 0x1234.
            this.offset += 1559512402;
            return ((this.buffer[this.offset * 900571545 - 2] & 255) << 8)
                    + (this.buffer[this.offset * 900571545 - 1] - 128 & 255);
        } catch (RuntimeException e) {
            throw client.wrapException(e, "dn.bv()");
        }
    }

    public void putSmart2(int value) {
        // Same encoding and range checks as putSmart, without the guard.
        if(value >= 0 && value < 128) {
            this.putByte(value, -144013435);
        } else {
            if(value >= 0 && value < 32768) {
                this.putShort(value + 32768, (byte)40);
            } else {
                throw new IllegalArgumentException();
            }
        }
    }

    public void putSmart3(int value) {
        // Same encoding and range checks as putSmart, without the guard.
        if(value >= 0 && value < 128) {
            this.putByte(value, -144013435);
        } else {
            if(value >= 0 && value < 32768) {
                this.putShort(value + 32768, (byte) 1);
            } else {
                throw new IllegalArgumentException();
            }
        }
    }

    public void putSmart4(int value) {
        // Same encoding and range checks as putSmart, without the guard.
        if(value >= 0 && value < 128) {
            this.putByte(value, -144013435);
        } else {
            if(value >= 0 && value < 32768) {
                this.putShort(value + 32768, (byte) -20);
            } else {
                throw new IllegalArgumentException();
            }
        }
    }

    public void putVarInt3(int value) {
        // Same encoding as putVarIntMasked.
        if((value & -128) != 0) {
            if((value & -16384) != 0) {
                if((value & -2097152) != 0) {
                    if((value & -268435456) != 0) {
                        this.putByte(value >>> 28 | 128, -144013435);
                    }
                    this.putByte(value >>> 21 | 128, -144013435);
                }
                this.putByte(value >>> 14 | 128, -144013435);
            }
            this.putByte(value >>> 7 | 128, -144013435);
        }
        this.putByte(value & 127, -144013435);
    }

    public void putCString3(String text) {
        // Same steps as putCString.
        if(text.indexOf(0) >= 0) {
            throw new IllegalArgumentException("");
        } else {
            this.buffer[(this.offset += 779756201) * 900571545 - 1] = 0;
            this.offset += StringEncoder.encodeCp1252(text, 0, text.length(), this.buffer, 900571545 * this.offset, -1869458340) * 779756201;
            this.buffer[(this.offset += 779756201) * 900571545 - 1] = 0;
        }
    }

    public void putVarInt2(int value) {
        // Same encoding as putVarIntMasked.
        if((value & -128) != 0) {
            if((value & -16384) != 0) {
                if((value & -2097152) != 0) {
                    if((value & -268435456) != 0) {
                        this.putByte(value >>> 28 | 128, -144013435);
                    }
                    this.putByte(value >>> 21 | 128, -144013435);
                }
                this.putByte(value >>> 14 | 128, -144013435);
            }
            this.putByte(value >>> 7 | 128, -144013435);
        }
        this.putByte(value & 127, -144013435);
    }

    public void putCString2(String text, int guard) {
        try {
            // Same steps as putCString, with runtime failures wrapped.
            if(text.indexOf(0) >= 0) {
                throw new IllegalArgumentException("");
            } else {
                this.buffer[(this.offset += 779756201) * 900571545 - 1] = 0;
                this.offset += StringEncoder.encodeCp1252(text, 0, text.length(), this.buffer, 900571545 * this.offset, -2103540359) * 779756201;
                this.buffer[(this.offset += 779756201) * 900571545 - 1] = 0;
            }
        } catch (RuntimeException e) {
            throw client.wrapException(e, "dn.as()");
        }
    }

    public int readIntShuffled3() {
        // Same layout and result as readIntShuffled.
        this.offset -= 1175942492;
        return (this.buffer[this.offset * 900571545 - 2] & 255)
                + (((this.buffer[900571545 * this.offset - 1] & 255) << 8)
                + (((this.buffer[this.offset * 900571545 - 4] & 255) << 16)
                + ((this.buffer[this.offset * 900571545 - 3] & 255) << 24)));
    }

    public byte readByteNeg128(byte guard) {
        try {
            // Signed form of readUnsignedByteNeg: (byte)(128 - stored).
            return (byte) (128 - buffer[(this.offset += 779756201) * 900571545 - 1]);
        } catch (RuntimeException e) {
            throw client.wrapException(e, "dn.bb()");
        }
    }

    public int readShortSub128B() {
        // Same result as readShortSub128.
        this.offset += 1559512402;
        return ((this.buffer[this.offset * 900571545 - 2] & 255) << 8)
                + (this.buffer[this.offset * 900571545 - 1] - 128 & 255);
    }

    public int readSignedShortBE() {
        // Signed big-endian short, like readShort without the guard: 0xFF 0xFE gives -2.
        this.offset += 1559512402;
        int signedShort = ((this.buffer[900571545 * this.offset - 2] & 255) << 8)
                + (this.buffer[this.offset * 900571545 - 1] & 255);
        if (signedShort > 32767) {
            signedShort -= 65536;
        }
        return signedShort;
    }

    public int readMediumLE(int guard) {
        try {
            // Three bytes, least significant first, giving 0 to 16777215; 44 33 22 gives 0x223344.
            this.offset -= 1955698693;
            return (this.buffer[900571545 * this.offset - 3] & 255)
                    + (((this.buffer[this.offset * 900571545 - 1] & 255) << 16)
                    + ((this.buffer[this.offset * 900571545 - 2] & 255) << 8));
        } catch (RuntimeException e) {
            throw client.wrapException(e, "dn.cy()");
        }
    }

    public byte readByteSub128B(byte guard) {
        try {
            // Stored byte minus 128 as a signed byte, like readByteOffset.
            return (byte) (this.buffer[(this.offset += 779756201) * 900571545 - 1] - 128);
        } catch (RuntimeException e) {
            throw client.wrapException(e, "dn.bc()");
        }
    }

    public int readSignedShort5() {
        // Same result as readSignedShortBE.
        this.offset += 1559512402;
        int signedShort = ((this.buffer[900571545 * this.offset - 2] & 255) << 8)
                + (this.buffer[this.offset * 900571545 - 1] & 255);
        if (signedShort > 32767) {
            signedShort -= 65536;
        }
        return signedShort;
    }

    public int readSignedShort2() {
        // Same result as readSignedShortBE.
        this.offset += 1559512402;
        int signedShort = ((this.buffer[900571545 * this.offset - 2] & 255) << 8)
                + (this.buffer[this.offset * 900571545 - 1] & 255);
        if (signedShort > 32767) {
            signedShort -= 65536;
        }
        return signedShort;
    }

    public int readSignedShort6() {
        // Same result as readSignedShortBE.
        this.offset += 1559512402;
        int signedShort = ((this.buffer[900571545 * this.offset - 2] & 255) << 8)
                + (this.buffer[this.offset * 900571545 - 1] & 255);
        if (signedShort > 32767) {
            signedShort -= 65536;
        }
        return signedShort;
    }

    public int readMedium2() {
        // Same result as readMedium.
        this.offset -= 1955698693;
        return ((this.buffer[900571545 * this.offset - 3] & 255) << 16)
                + ((this.buffer[900571545 * this.offset - 2] & 255) << 8)
                + (this.buffer[this.offset * 900571545 - 1] & 255);
    }

    public int readMedium3() {
        // Same result as readMedium.
        this.offset -= 1955698693;
        return ((this.buffer[900571545 * this.offset - 3] & 255) << 16)
                + ((this.buffer[900571545 * this.offset - 2]  & 255) << 8)
                + (this.buffer[this.offset * 900571545 - 1] & 255);
    }

    public int readIntBE() {
        // Same result as readInt.
        this.offset -= 1175942492;
        return ((this.buffer[this.offset * 900571545 - 2] & 255) << 8)
                + (((this.buffer[900571545 * this.offset - 4] & 255) << 24)
                + ((this.buffer[900571545 * this.offset - 3] & 255) << 16))
                + (this.buffer[900571545 * this.offset - 1] & 255);
    }

    public int readIntBE2() {
        // Same result as readInt.
        this.offset -= 1175942492;
        return ((this.buffer[this.offset * 900571545 - 2] & 255) << 8)
                + (((this.buffer[900571545 * this.offset - 4] & 255) << 24)
                + ((this.buffer[900571545 * this.offset - 3] & 255) << 16))
                + (this.buffer[900571545 * this.offset - 1] & 255);
    }

    public int readIntBE3() {
        // Same result as readInt.
        this.offset -= 1175942492;
        return ((this.buffer[this.offset * 900571545 - 2] & 255) << 8)
                + (((this.buffer[900571545 * this.offset - 4] & 255) << 24)
                + ((this.buffer[900571545 * this.offset - 3] & 255) << 16))
                + (this.buffer[900571545 * this.offset - 1] & 255);
    }

    public void putBytesAlt(byte[] bytes, int start, int length) {
        // Same copy as putBytes, without the guard.
        for (int i = start; i < start + length; ++i)
            this.buffer[(this.offset += 779756201) * 900571545 - 1] = bytes[i];
    }

    /**
     * Reads a string, or null when the next byte is zero.
     */
    public String readStringOrNull2() {
        // Identical to readStringOrNull.
        if (0 == this.buffer[this.offset * 900571545]) {
            this.offset += 779756201;
            return null;
        }
        return readNullTerminatedString(192204310);
    }

    public void putCString4(String text) {
        if(text.indexOf(0) >= 0) {
            throw new IllegalArgumentException("");
        } else {
            this.buffer[(this.offset += 779756201) * 900571545 - 1] = 0;
            this.offset += StringEncoder.encodeCp1252(text, 0, text.length(), this.buffer, 900571545 * this.offset, -1987880982) * 779756201;
            this.buffer[(this.offset += 779756201) * 900571545 - 1] = 0;
        }
    }

    public String readStringOrNull3() {
        // Identical to readStringOrNull, including the peek that leaves a non-zero first byte in
        // the string.
        if (0 == this.buffer[this.offset * 900571545]) {
            this.offset += 779756201;
            return null;
        }
        return readNullTerminatedString(192204310);
    }

    public String readStringOrNull4() {
        // Identical to readStringOrNull.
        if (0 == this.buffer[this.offset * 900571545]) {
            this.offset += 779756201;
            return null;
        }
        return readNullTerminatedString(192204310);
    }

    public void putByteSimple3(int value) {
        // Same store as putByte.
        this.buffer[(this.offset += 779756201) * 900571545 - 1] = (byte) value;
    }

    public int readUnsignedShortLE2() {
        // Same little-endian read as readUnsignedShortLE.
        this.offset += 1559512402;
        return ((this.buffer[900571545 * this.offset - 1] & 255) << 8)
                + (this.buffer[this.offset * 900571545 - 2] & 255);
    }

    public String readCString2() {
        // Same steps as readCString.
        int start = 900571545 * this.offset;
        while (this.buffer[(this.offset += 779756201) * 900571545 - 1] != 0);
        int length = this.offset * 900571545 - start - 1;
        return length == 0 ? ""
                :TextCodec.decode(this.buffer, start, length, -1652528879);
    }

    public String readCString3() {
        // Same steps as readCString.
        int start = 900571545 * this.offset;
        while (this.buffer[(this.offset += 779756201) * 900571545 - 1] != 0);
        int length = this.offset * 900571545 - start - 1;
        return length == 0 ? ""
                :TextCodec.decode(this.buffer, start, length, -1851641987);
    }

    public void putByteNegated2(int value) {
        // Same store as putByteNegated.
        this.buffer[(this.offset += 779756201) * 900571545 - 1] = (byte) (0 - value);
    }

    public String readCStringChecked4() {
        // Same steps as readCStringChecked.
        if(0 != this.buffer[(this.offset += 779756201) * 900571545 - 1]) {
            throw new IllegalStateException("");
        } else {
            int start = 900571545 * this.offset;
            while (this.buffer[(this.offset += 779756201) * 900571545 - 1] != 0);
            int length = this.offset * 900571545 - start - 1;
            return length == 0 ? ""
                    : TextCodec.decode(this.buffer, start, length, -1317519118);
        }
    }

    public byte readByteNegated2() {
        // Same result as readByteNegated.
        return (byte) (0 - this.buffer[(this.offset += 779756201) * 900571545 - 1]);
    }

    public String readCStringChecked2() {
        // Same steps as readCStringChecked.
        if(0 != this.buffer[(this.offset += 779756201) * 900571545 - 1]) {
            throw new IllegalStateException("");
        } else {
            int start = this.offset * 900571545;
            while (this.buffer[(this.offset += 779756201) * 900571545 - 1] != 0) {
            }
            int length = this.offset * 900571545 - start - 1;
            return length == 0 ? ""
                    :TextCodec.decode(this.buffer, start, length, -1175490750);
        }
    }

    public String readUtf8Alt() {
        // Same decoding as readUtf8 with the guard checks removed and each sequence's tests merged
        // into one condition.
        if (0 != this.buffer[(this.offset += 779756201) * 900571545 - 1]) {
            throw new IllegalStateException("");
        }
        int length = this.readVarLength(-1555751725);
        if (900571545 * this.offset + length > this.buffer.length) {
            throw new IllegalStateException("");
        }
        byte[] bytes = this.buffer;
        int start = 900571545 * this.offset;
        char[] chars = new char[length];
        int count = 0;
        int position = start;
        int end = start + length;

        while (position < end) {
            int first = bytes[position++] & 255;
            int decoded;
            if (first < 128) {
                if (first == 0) {
                    decoded = 65533;
                } else {
                    decoded = first;
                }
            } else if (first < 192) {
                decoded = 65533;
            } else if (first < 224) {
                // The range test comes first in the && chain, so bytes[position] is not read once
                // position reaches end.
                if (position < end && (bytes[position] & 192) == 128) {
                    decoded = (first & 31) << 6 | bytes[position++] & sixBitMask;
                    if (decoded < 128) {
                        decoded = 65533;
                    }
                } else {
                    decoded = 65533;
                }
            } else if (first < 240) {
                if (1 + position < end && (bytes[position] & 192) == 128 && 128 == (bytes[1 + position] & 192)) {
                    decoded = (first & 15) << 12 | (bytes[position++] & sixBitMask) << 6 | bytes[position++] & sixBitMask;
                    if (decoded < 2048) {
                        decoded = 65533;
                    }
                } else {
                    decoded = 65533;
                }
            } else if (first < 248) {
                // All three continuation bytes are tested before any is consumed; if one fails,
                // only the lead byte is used up.
                if (position + 2 < end && (bytes[position] & 192) == 128
                        && (128 == (bytes[1 + position] & 192) && (bytes[position + 2] & 192) == 128)) {
                    int codePoint = (first & 7) << 18 | (bytes[position++] & sixBitMask) << 12
                            | (bytes[position++] & sixBitMask) << 6 | bytes[position++] & sixBitMask;
                    if (codePoint >= 65536 && codePoint <= 1114111) {
                        decoded = 65533;
                    } else {
                        decoded = 65533;
                    }
                } else {
                    decoded = 65533;
                }
            } else {
                decoded = 65533;
            }
            chars[count++] = (char) decoded;
        }

        String result = new String(chars, 0, count);
        this.offset += 779756201 * length;
        return result;
    }

    public String readUtf8Alt2() {
        // Same decoding as readUtf8Alt.
        if (0 != this.buffer[(this.offset += 779756201) * 900571545 - 1]) {
            throw new IllegalStateException("");
        }
        int length = this.readVarLength(-1674237632);
        if (900571545 * this.offset + length > this.buffer.length) {
            throw new IllegalStateException("");
        }
        byte[] bytes = this.buffer;
        int start = 900571545 * this.offset;
        char[] chars = new char[length];
        int count = 0;
        int position = start;
        int end = start + length;

        while (position < end) {
            int first = bytes[position++] & 255;
            int decoded;
            if (first < 128) {
                if (first == 0) {
                    decoded = 65533;
                } else {
                    decoded = first;
                }
            } else if (first < 192) {
                decoded = 65533;
            } else if (first < 224) {
                if (position < end && (bytes[position] & 192) == 128) {
                    decoded = (first & 31) << 6 | bytes[position++] & sixBitMask;
                    if (decoded < 128) {
                        decoded = 65533;
                    }
                } else {
                    decoded = 65533;
                }
            } else if (first < 240) {
                if (1 + position < end && (bytes[position] & 192) == 128
                        && 128 == (bytes[1 + position] & 192)) {
                    decoded = (first & 15) << 12 | (bytes[position++] & sixBitMask) << 6 | bytes[position++] & sixBitMask;
                    if (decoded < 2048) {
                        decoded = 65533;
                    }
                } else {
                    decoded = 65533;
                }
            } else if (first < 248) {
                if (position + 2 < end && (bytes[position] & 192) == 128
                        && 128 == (bytes[1 + position] & 192)
                        && (bytes[position + 2] & 192) == 128) {
                    int codePoint = (first & 7) << 18 | (bytes[position++] & sixBitMask) << 12
                            | (bytes[position++] & sixBitMask) << 6 | bytes[position++] & sixBitMask;
                    if (codePoint >= 65536 && codePoint <= 1114111) {
                        decoded = 65533;
                    } else {
                        decoded = 65533;
                    }
                } else {
                    decoded = 65533;
                }
            } else {
                decoded = 65533;
            }
            chars[count++] = (char) decoded;
        }

        String result = new String(chars, 0, count);
        this.offset += 779756201 * length;
        return result;
    }

    public void readBytes2(byte[] bytes, int start, int length) {
        // Plain forward copy of length bytes into bytes[start, start + length).
        for (int i = start; i < length + start; ++i) {
            bytes[i] = this.buffer[(this.offset += 779756201) * 900571545 - 1];
        }
    }

    public void readBytes3(byte[] bytes, int start, int length) {
        // Same copy as readBytes2; subtracting -779756201 is the same one-byte step.
        for (int i = start; i < length + start; ++i) {
            bytes[i] = this.buffer[(this.offset -= -779756201) * 900571545 - 1];
        }
    }

    public byte readByteSub128C() {
        // Same result as readByteOffset.
        return (byte) (this.buffer[(this.offset += 779756201) * 900571545 - 1] - 128);
    }

    /**
     * Same as readSignedSmart.
     */
    public int readSignedSmart2() {
        return (this.buffer[900571545 * this.offset] & 255) < 128 ?
                (this.readUnsignedByte(-1716897381) - 64) :
                (this.readUnsignedShort((byte) 122) - 49152);
    }

    public int readUnsignedSmart3() {
        // Same result as readUnsignedSmartShort, without the guard.
        return (this.buffer[this.offset * 900571545] & 255) < 128 ?
                this.readUnsignedByte(-1716897381) :
                (this.readUnsignedShort((byte) 94) - 32768);
    }

    public int readBigSmart3() {
        // Same result as readBigSmartOrInt, without the guard.
        return this.buffer[900571545 * this.offset] < 0 ?
                (this.readInt(-2124994170) & Integer.MAX_VALUE) :
                this.readUnsignedShort((byte) 115);
    }

    public int readBigSmart() {
        // Same result as readBigSmartOrInt, without the guard.
        return this.buffer[900571545 * this.offset] < 0 ?
                (this.readInt(-2090081683) & Integer.MAX_VALUE) :
                this.readUnsignedShort((byte) 102);
    }

    public int readBigSmart2() {
        // Same result as readBigSmartOrInt, without the guard.
        return this.buffer[900571545 * this.offset] < 0 ?
                (this.readInt(-2077143549) & Integer.MAX_VALUE) :
                this.readUnsignedShort((byte) 113);
    }

    public int readUnsignedNegByte2(byte guard) {
        try {
            // Same result as readUnsignedNegByte.
            return 0 - this.buffer[(this.offset += 779756201) * 900571545 - 1] & 255;
        } catch (RuntimeException e) {
            throw client.wrapException(e, "dn.bi()");
        }
    }

    public int readVarInt3() {
        // Same decoding as readVarLength, without the guard.
        byte current = this.buffer[(this.offset += 779756201) * 900571545 - 1];
        int result = 0;
        for (; current < 0; current = this.buffer[(this.offset += 779756201) * 900571545 - 1]) {
            result = (result | current & 127) << 7;
        }
        return result | current;
    }

    public int readVarInt5() {
        // Same decoding as readVarLength, without the guard.
        byte current = this.buffer[(this.offset += 779756201) * 900571545 - 1];
        int result = 0;
        for (; current < 0; current = this.buffer[(this.offset += 779756201) * 900571545 - 1]) {
            result = (result | current & 127) << 7;
        }
        return result | current;
    }

    public void xteaEncryptAlt(int[] key, int start, int end) {
        // Same in-place XTEA encryption as xteaEncrypt, without the guard; the position is
        // restored afterwards.
        int savedOffset = this.offset * 900571545;
        this.offset = start * 779756201;

        int blocks = (end - start) / 8;
        for (int block = 0; block < blocks; ++block) {
            int v0 = this.readInt(-1967777674);
            int v1 = this.readInt(-2012579780);
            int sum = 0;
            int delta = -1640531527;
            int rounds = 32;

            while (rounds-- > 0) {
                v0 += v1 + (v1 << 4 ^ v1 >>> 5) ^ sum + key[3 & sum];
                sum += delta;
                v1 += v0 + (v0 << 4 ^ v0 >>> 5) ^ sum + key[sum >>> 11 & 3];
            }

            this.offset -= 1943082312;
            this.putInt(v0, (byte) 22);
            this.putInt(v1, (byte) -21);
        }

        this.offset = 779756201 * savedOffset;
    }

    public void xteaEncryptAlt2(int[] key, int start, int end) {
        // Same in-place XTEA encryption as xteaEncrypt, without the guard.
        int savedOffset = this.offset * 900571545;
        this.offset = 779756201 * start;

        int blocks = (end - start) / 8;
        for (int block = 0; block < blocks; ++block) {
            int v0 = this.readInt(-1986263064);
            int v1 = this.readInt(-1971103578);
            int sum = 0;
            int delta = -1640531527;
            int rounds = 32;

            while (rounds-- > 0) {
                v0 += v1 + (v1 << 4 ^ v1 >>> 5) ^ sum + key[3 & sum];
                sum += delta;
                v1 += v0 + (v0 << 4 ^ v0 >>> 5) ^ sum + key[sum >>> 11 & 3];
            }

            this.offset -= 1943082312;
            this.putInt(v0, (byte) -14);
            this.putInt(v1, (byte) -114);
        }

        this.offset = 779756201 * savedOffset;
    }

    public void xteaEncryptAlt3(int[] key, int start, int end) {
        // Same in-place XTEA encryption as xteaEncrypt, without the guard.
        int savedOffset = this.offset * 900571545;
        this.offset = 779756201 * start;

        int blocks = (end - start) / 8;
        for(int block = 0; block < blocks; ++block) {

            int v0 = this.readInt(-2075572326);
            int v1 = this.readInt(-1995702313);
            int sum = 0;
            int delta = -1640531527;
            int rounds = 32;

            while (rounds-- > 0) {
                v0 += v1 + (v1 << 4 ^ v1 >>> 5) ^ sum + key[3 & sum];
                sum += delta;
                v1 += v0 + (v0 << 4 ^ v0 >>> 5) ^ sum + key[sum >>> 11 & 3];
            }

            this.offset -= 1943082312;
            this.putInt(v0, (byte) -30);
            this.putInt(v1, (byte) -8);
        }

        this.offset = 779756201 * savedOffset;
    }

    public void xteaDecryptAlt(int[] key, int start, int end) {
        // Same in-place XTEA decryption as xteaDecrypt, without the guard.
        int savedOffset = this.offset * 900571545;
        this.offset = start * 779756201;

        int blocks = (end - start) / 8;
        for (int block = 0; block < blocks; ++block) {
            int v0 = this.readInt(-2055797811);
            int v1 = this.readInt(-1978797154);
            int sum = -957401312;
            int delta = -1640531527;
            int rounds = 32;

            while (rounds-- > 0) {
                v1 -= v0 + (v0 << 4 ^ v0 >>> 5) ^
                        sum + key[sum >>> 11 & 3];
                sum -= delta;
                v0 -= v1 + (v1 << 4 ^ v1 >>> 5) ^ sum + key[sum & 3];
            }

            this.offset -= 1943082312;
            this.putInt(v0, (byte) 66);
            this.putInt(v1, (byte) -84);
        }

        this.offset = savedOffset * 779756201;
    }

    public void xteaDecryptAlt2(int[] key, int start, int end) {
        // Same in-place XTEA decryption as xteaDecrypt, without the guard.
        int savedOffset = this.offset * 900571545;
        this.offset = start * 779756201;

        int blocks = (end - start) / 8;
        for(int block = 0; block < blocks; ++block) {

            int v0 = this.readInt(-2016676856);
            int v1 = this.readInt(-1972530652);
            int sum = -957401312;
            int delta = -1640531527;
            int rounds = 32;

            while (rounds-- > 0) {
                v1 -= v0 + (v0 << 4 ^ v0 >>> 5) ^ sum + key[sum >>> 11 & 3];
                sum -= delta;
                v0 -= v1 + (v1 << 4 ^ v1 >>> 5) ^ sum + key[sum & 3];
            }

            this.offset -= 1943082312;
            this.putInt(v0, (byte) 80);
            this.putInt(v1, (byte) -25);
        }

        this.offset = savedOffset * 779756201;
    }

    public void rsaEncryptAlt(BigInteger exponent, BigInteger modulus) {
        // Same steps as rsaEncrypt, unwrapped. The position becomes 2 plus the result length.
        int length = this.offset * 900571545;
        this.offset = 0;
        byte[] plain = new byte[length];
        this.readBytes(plain, 0, length, -451511310);
        BigInteger value = new BigInteger(plain);
        byte[] encrypted = value.modPow(exponent, modulus).toByteArray();
        this.offset = 0;
        this.putShort(encrypted.length, (byte) 38);
        this.putBytes(encrypted, 0, encrypted.length, (byte) 0);
    }

    public void rsaEncryptAlt2(BigInteger exponent, BigInteger modulus) {
        // Same steps as rsaEncrypt, unwrapped.
        int length = this.offset * 900571545;
        this.offset = 0;
        byte[] plain = new byte[length];
        this.readBytes(plain, 0, length, -588421510);
        BigInteger value = new BigInteger(plain);
        byte[] encrypted = value.modPow(exponent, modulus).toByteArray();
        this.offset = 0;
        this.putShort(encrypted.length, (byte) 92);
        this.putBytes(encrypted, 0, encrypted.length, (byte) 0);
    }

    public void putIntBehindAlt2(int value) {
        // Same back-fill as putIntBehind.
        this.buffer[this.offset * 900571545 - value - 4] = (byte) (value >> 24);
        this.buffer[this.offset * 900571545 - value - 3] = (byte) (value >> 16);
        this.buffer[900571545 * this.offset - value - 2] = (byte) (value >> 8);
        this.buffer[this.offset * 900571545 - value - 1] = (byte) value;
    }

    public int writeCrcFromAlt(int start) {
        // Appends the CRC of [start, position) as a big-endian int and returns it, as writeCrc
        // does.
        int checksum = computeCrc(this.buffer, start, this.offset * 900571545);
        this.putInt(checksum, (byte) 63);
        return checksum;
    }

    public int writeCrcFrom(int start) {
        // Appends the CRC of [start, position) as a big-endian int and returns it, as writeCrc
        // does.
        int checksum = computeCrc(this.buffer, start, this.offset * 900571545);
        this.putInt(checksum, (byte) -18);
        return checksum;
    }
    
    public boolean checkCrcAlt2() {
        // Same check as checkCrcAlt.
        this.offset -= -1175942492;
        int expected = computeCrc(this.buffer, 0, this.offset * 900571545);
        int actual = this.readInt(-1983183147);
        return actual == expected;
    }

    public int readSignedShortMixed3() {
        // Same result as readSignedShortMixed; subtracting -1559512402 is the same two-byte step.
        this.offset -= -1559512402;
        int signedShort = ((this.buffer[this.offset * 900571545 - 1] & 255) << 8)
                + (this.buffer[this.offset * 900571545 - 2] - 128 & 255);
        if (signedShort > 32767) {
            signedShort -= 65536;
        }
        return signedShort;
    }

    public void putVarInt4(int value) {
        if((value & -128) != 0) {
            if((value & -16384) != 0) {
                if((value & -2097152) != 0) {
                    if((value & -268435456) != 0) {
                        this.putByte(value >>> 28 | 128, -144013435);
                    }
                    this.putByte(value >>> 21 | 128, -144013435);
                }
                this.putByte(value >>> 14 | 128, -144013435);
            }
            this.putByte(value >>> 7 | 0xa413f380, -144013435);
        }
        this.putByte(value & 127, -144013435);
    }

    public void putBytePlus128Alt(int value) {
        // Same store as putBytePlus128.
        this.buffer[(this.offset += 779756201) * 900571545 - 1] = (byte) (value + 128);
    }

    public void putByteNegated3(int value) {
        // Same store as putByteNegated.
        this.buffer[(this.offset += 779756201) * 900571545 - 1] = (byte) (0 - value);
    }

    public void putByteNegated4(int value) {
        // Same store as putByteNegated.
        this.buffer[(this.offset += 779756201) * 900571545 - 1] = (byte) (0 - value);
    }

    public int readUnsignedShort2() {
        // Same result as readUnsignedShort.
        this.offset += 1559512402;
        return (this.buffer[900571545 * this.offset - 1] & 255)
                + ((this.buffer[900571545 * this.offset - 2] & 255) << 8);
    }

    public void putByteSimple2(int value) {
        // Same store as putByte.
        this.buffer[(this.offset += 779756201) * 900571545 - 1] = (byte) value;
    }

    public int readUnsignedNegByte3() {
        // Same result as readUnsignedNegByte.
        return 0 - this.buffer[(this.offset += 779756201) * 900571545 - 1] & 255;
    }

    public String readStringOrNull5(int guard) {
        try {
            // Like readStringOrNull, except that when the next byte is zero, guard must be
            // 1800097136 or it throws instead of returning null.
            if(0 == this.buffer[this.offset * 900571545]) {
                if (guard != 1800097136) {
                    throw new IllegalStateException();
                }
                this.offset += 779756201;
                return null;
            } else {
                return readNullTerminatedString(192204310);
            }
        } catch (RuntimeException e) {
            throw client.wrapException(e, "dn.ad()");
        }
    }

    public int readByteSub128Alt() {
        // Same result as readByteSub128, 0 to 255.
        return this.buffer[(this.offset += 779756201) * 900571545 - 1] - 128 & 255;
    }

    public void putIntLE(int value, short guard) {
        try {
            // Four bytes, least significant first, so 0x11223344 becomes 44 33 22 11. readIntLE
            // reverses it.
            this.buffer[(this.offset += 779756201) * 900571545 - 1] = (byte) value;
            this.buffer[(this.offset += 779756201) * 900571545 - 1] = (byte) (value >> 8);
            this.buffer[(this.offset += 779756201) * 900571545 - 1] = (byte) (value >> 16);
            this.buffer[(this.offset += 779756201) * 900571545 - 1] = (byte) (value >> 24);
        } catch (RuntimeException e) {
            throw client.wrapException(e, "dn.cr()");
        }
    }

    public int readUnsignedNegByte4() {
        // Same result as readUnsignedNegByte.
        return 0 - this.buffer[(this.offset += 779756201) * 900571545 - 1] & 255;
    }

    public byte readByteSub128D() {
        // Same result as readByteOffset.
        return (byte) (this.buffer[(this.offset += 779756201) * 900571545 - 1] - 128);
    }

    public int readIntLE2() {
        // Same result as readIntLE.
        this.offset -= 1175942492;
        return (this.buffer[900571545 * this.offset - 4] & 255)
                + (((this.buffer[this.offset * 900571545 - 3] & 255) << 8)
                + (((this.buffer[900571545 * this.offset - 1] & 255) << 24)
                + ((this.buffer[900571545 * this.offset - 2] & 255) << 16)));
    }

    public byte readByteSub128E() {
        // Same result as readByteOffset.
        return (byte) (this.buffer[(this.offset += 779756201) * 900571545 - 1] - 128);
    }

    public int readUnsignedNegByte6() {
        // Same result as readUnsignedNegByte.
        return 0 - this.buffer[(this.offset += 779756201) * 900571545 - 1] & 255;
    }

    public int readUnsignedByteNeg2() {
        // Same result as readUnsignedByteNeg.
        return 128 - this.buffer[(this.offset += 779756201) * 900571545 - 1] & 255;
    }

    public void putShortLE2(int value) {
        // Same bytes as putShortLE; subtracting -779756201 is the same one-byte step.
        this.buffer[(this.offset -= -779756201) * 900571545 - 1] = (byte) value;
        this.buffer[(this.offset += 779756201) * 900571545 - 1] = (byte) (value >> 8);
    }

    public void putShortLE3(int value) {
        // Same bytes as putShortLE.
        this.buffer[(this.offset -= -779756201) * 900571545 - 1] = (byte) value;
        this.buffer[(this.offset += 779756201) * 900571545 - 1] = (byte) (value >> 8);
    }

    public void putIntMixedEndian3(int value) {
        // Same layout as putIntMixedEndian.
        this.buffer[(this.offset += 779756201) * 900571545 - 1] = (byte)(value >> 8);
        this.buffer[(this.offset += 779756201) * 900571545 - 1] = (byte)value;
        this.buffer[(this.offset += 779756201) * 900571545 - 1] = (byte)(value >> 24);
        this.buffer[(this.offset += 779756201) * 900571545 - 1] = (byte)(value >> 16);
    }

    public int readShortSub128C() {
        // Same result as readShortSub128.
        this.offset -= -1559512402;
        return ((this.buffer[this.offset * 900571545 - 2] & 255) << 8)
                + (this.buffer[this.offset * 900571545 - 1] - 128 & 255);
    }

    public void putShortPlus128Alt2(int value) {
        // Same bytes as putShortMixedAlt.
        this.buffer[(this.offset += 779756201) * 900571545 - 1] = (byte) (value + 128);
        this.buffer[(this.offset += 779756201) * 900571545 - 1] = (byte) (value >> 8);
    }

    public int readUnsignedShortLE3() {
        // Same result as readUnsignedShortLE.
        this.offset -= -1559512402;
        return ((this.buffer[900571545 * this.offset - 1] & 255) << 8)
                + (this.buffer[this.offset * 900571545 - 2] & 255);
    }

    public int readUnsignedShortLE4() {
        // Same result as readUnsignedShortLE.
        this.offset += 1559512402;
        return ((this.buffer[900571545 * this.offset - 1] & 255) << 8)
                + (this.buffer[this.offset * 900571545 - 2] & 255);
    }

    public void putIntMixed2(int value) {
        // Same layout as putIntMixed.
        this.buffer[(this.offset += 779756201) * 900571545 - 1] = (byte) (value >> 16);
        this.buffer[(this.offset += 779756201) * 900571545 - 1] = (byte) (value >> 24);
        this.buffer[(this.offset += 779756201) * 900571545 - 1] = (byte) value;
        this.buffer[(this.offset += 779756201) * 900571545 - 1] = (byte) (value >> 8);
    }

    public void putIntMixed3(int value) {
        // Same layout as putIntMixed.
        this.buffer[(this.offset += 779756201) * 900571545 - 1] = (byte) (value >> 16);
        this.buffer[(this.offset += 779756201) * 900571545 - 1] = (byte) (value >> 24);
        this.buffer[(this.offset += 779756201) * 900571545 - 1] = (byte) value;
        this.buffer[(this.offset += 779756201) * 900571545 - 1] = (byte) (value >> 8);
    }

    public void putLongBE(long value) {
        // Same bytes as putLong.
        this.buffer[(this.offset += 779756201) * 900571545 - 1] = (byte)(value >> 56);
        this.buffer[(this.offset += 779756201) * 900571545 - 1] = (byte)(value >> 48);
        this.buffer[(this.offset += 779756201) * 900571545 - 1] = (byte)(value >> 40);
        this.buffer[(this.offset += 779756201) * 900571545 - 1] = (byte)(value >> 32);
        this.buffer[(this.offset += 779756201) * 900571545 - 1] = (byte)(value >> 24);
        this.buffer[(this.offset += 779756201) * 900571545 - 1] = (byte)(value >> 16);
        this.buffer[(this.offset += 779756201) * 900571545 - 1] = (byte)(value >> 8);
        this.buffer[(this.offset += 779756201) * 900571545 - 1] = (byte)value;
    }

    public int readShortMixed3() {
        // Same result as readShortMixed.
        this.offset -= -1559512402;
        return (this.buffer[this.offset * 900571545 - 2] - 128 & 255)
                + ((this.buffer[900571545 * this.offset - 1] & 255) << 8);
    }

    public PacketBuffer(int size) {
        try {
            // Takes its array from BufferCache.acquireBufferChecked, whose size rules are set
            // there, and starts at index 0.
            this.buffer = BufferCache.acquireBufferChecked(size, (short) -23371);
            this.offset = 0;
        } catch (RuntimeException e) {
            throw client.wrapException(e, "dn.<init>()");
        }
    }

    /**
     * Reads a signed two-byte value.
     */
    public int readSignedShort4() {
        // Same result as readSignedShortBE.
        this.offset += 1559512402;
        int signedShort = ((this.buffer[900571545 * this.offset - 2] & 255) << 8)
                + (this.buffer[this.offset * 900571545 - 1] & 255);
        if (signedShort > 32767) {
            signedShort -= 65536;
        }
        return signedShort;
    }

    public int readSignedSmart3() {
        // Same result as readSignedSmart.
        return (this.buffer[900571545 * this.offset] & 255) < 128 ?
                (this.readUnsignedByte(-1716897381) - 64) :
                (this.readUnsignedShort((byte) 113) - 49152);
    }

    public void putIntLE5(int value) {
        // Same bytes as putIntLE.
        this.buffer[(this.offset += 779756201) * 900571545 - 1] = (byte)value;
        this.buffer[(this.offset += 779756201) * 900571545 - 1] = (byte)(value >> 8);
        this.buffer[(this.offset += 779756201) * 900571545 - 1] = (byte)(value >> 16);
        this.buffer[(this.offset += 779756201) * 900571545 - 1] = (byte)(value >> 24);
    }

    /**
     * Adds the menu entries for the NPC npcIndex on the tile (tileX, tileY). That is a use entry
     * when an item is selected, a spell entry when the selected spell allows it, and otherwise the
     * NPC's actions plus an examine entry.
     */
    static final void queueMenuOptions(NpcDefinition npcDefinition, int npcIndex, int tileX, int tileY, byte guard) {
        // guard must be 1; with any other value, different steps throw or return early, so entries
        // may be partly added.
        try {
            // Stops once the menu count, read through its multiplier, reaches 400, so no entry is
            // added past that limit.
            if (client.menuOptionCount * 164584831 >= 400) {
                if (guard != 1) {
                    return;
                }
                return;
            }

            // An NPC with transform ids is replaced by whatever resolveTransform returns; a null
            // result ends the method below.
            if (null != npcDefinition.transformIds) {
                if (guard != 1) {
                    throw new IllegalStateException();
                }
                npcDefinition = npcDefinition.resolveTransform(-741229430);
            }

            if (null == npcDefinition) {
                if (guard != 1) {
                    throw new IllegalStateException();
                }
                return;
            }

            // A definition whose clipping flag is false gets no entries at all.
            if (!npcDefinition.clipping) {
                if (guard != 1) {
                    throw new IllegalStateException();
                }
                return;
            }

            String localName = npcDefinition.name;
            // A non-zero combat level adds a level tag after the name. ChunkState.combatLevelColor
            // picks its color from the NPC's level and the local player's.
            if (0 != -99142993 * npcDefinition.combatLevel) {
                if (guard != 1) {
                    throw new IllegalStateException();
                }
                localName = localName + ChunkState.combatLevelColor(-99142993 * npcDefinition.combatLevel, GameState.localPlayer.combatLevel * 676971579, -2030683534) + " " + GameUtils.openParenTag + Labels.levelPrefix + npcDefinition.combatLevel * -99142993 + GameUtils.closeParenTag;
            }

            // itemSelectionState 1 means an item is being used on a target. It adds one entry with
            // opcode 7 built from the item name, an arrow and the NPC name, and no examine entry.
            if (client.itemSelectionState * 1865827803 == 1) {
                if (guard != 1) {
                    return;
                }
                Drawing.addMenuOption(Labels.useOption,
                        client.selectedItemName + " " + GameUtils.arrowTag + " " + ColorUtil.colorTag(16776960, -969188149) + localName,
                        7, npcIndex, tileX, tileY, 285924627);
            } else if (client.spellSelected) {
                // Bit 2 of the spell target flags must be set for a selected spell to offer this
                // NPC. Otherwise the spell branch adds nothing, not even examine.
                if (2 == (-164384371 * ConfigLoader.spellTargetFlags & 2)) {
                    if (guard != 1) {
                        return;
                    }
                    Drawing.addMenuOption(client.selectedSpellActionName,
                            client.selectedSpellName + " " + GameUtils.arrowTag + " " + ColorUtil.colorTag(16776960, -1582193460) + localName,
                            8, npcIndex, tileX, tileY, 285924627);
                }
            } else {
                String[] options = npcDefinition.actions;
                // When enabled, ArrayUtil.prefixOptions's result replaces the action array for
                // both passes.
                if (client.prefixOptionsEnabled) {
                    if (guard != 1) {
                        throw new IllegalStateException();
                    }
                    options = ArrayUtil.prefixOptions(options, (byte) -100);
                }
                if (null != options) {
                    if (guard != 1) {
                        throw new IllegalStateException();
                    }
                    // The first pass adds each non-attack action from slot 4 down to slot 0, with
                    // slot i mapped to opcode 9 + i. Indexing up to 4 needs an array of at least
                    // five slots.
                    for (int index = 4; index >= 0; index--) {
                        if (guard != 1) {
                            throw new IllegalStateException();
                        }
                        if (null != options[index]) {
                            if (guard != 1) {
                                throw new IllegalStateException();
                            }
                            if (!options[index].equalsIgnoreCase(Labels.attackOption)) {
                                if (guard != 1) {
                                    throw new IllegalStateException();
                                }
                                int opcode = 0;
                                if (0 == index)
                                    opcode = 9;
                                if (1 == index)
                                    opcode = 10;
                                if (2 == index) {
                                    if (guard != 1) {
                                        return;
                                    }
                                    opcode = 11;
                                }
                                if (3 == index) {
                                    if (guard != 1) {
                                        throw new IllegalStateException();
                                    }
                                    opcode = 12;
                                }
                                if (4 == index)
                                    opcode = 13;
                                Drawing.addMenuOption(options[index], ColorUtil.colorTag(16776960, 1900001942) + localName, opcode, npcIndex, tileX,
                                        tileY, 285924627);
                            }
                        }
                    }
                }
                if (null != options) {
                    if (guard != 1) {
                        throw new IllegalStateException();
                    }
                    // The second pass adds only the attack actions, with the same 9 + i opcodes
                    // plus any level offset.
                    for (int index = 4; index >= 0; index--) {
                        if (guard != 1) {
                            throw new IllegalStateException();
                        }
                        if (null != options[index]) {
                            if (guard != 1) {
                                throw new IllegalStateException();
                            }
                            if (options[index].equalsIgnoreCase(Labels.attackOption)) {
                                if (guard != 1) {
                                    throw new IllegalStateException();
                                }
                                // options on stronger npcs are pushed down the menu
                                int levelOffset = 0;
                                // The offset applies only when the NPC's level is strictly above
                                // the player's; at equal levels slot 1 keeps opcode 10 rather than
                                // 2010.
                                if (npcDefinition.combatLevel * -99142993 > GameState.localPlayer.combatLevel * 676971579) {
                                    if (guard != 1) {
                                        throw new IllegalStateException();
                                    }
                                    levelOffset = 2000;
                                }
                                int opcode = 0;
                                if (0 == index) {
                                    if (guard != 1) {
                                        throw new IllegalStateException();
                                    }
                                    opcode = levelOffset + 9;
                                }
                                if (1 == index) {
                                    if (guard != 1) {
                                        throw new IllegalStateException();
                                    }
                                    opcode = levelOffset + 10;
                                }
                                if (2 == index) {
                                    if (guard != 1) {
                                        throw new IllegalStateException();
                                    }
                                    opcode = levelOffset + 11;
                                }
                                if (3 == index) {
                                    if (guard != 1) {
                                        return;
                                    }
                                    opcode = levelOffset + 12;
                                }
                                if (4 == index) {
                                    if (guard != 1) {
                                        throw new IllegalStateException();
                                    }
                                    opcode = levelOffset + 13;
                                }
                                Drawing.addMenuOption(options[index], ColorUtil.colorTag(16776960, -1789615486) + localName, opcode, npcIndex, tileX,
                                        tileY, 285924627);
                            }
                        }
                    }
                }
                // Examine is added last with opcode 1003, even when the NPC has no action array.
                Drawing.addMenuOption(Labels.examineOption, ColorUtil.colorTag(16776960, -1124441082) + localName,
                        1003, npcIndex, tileX, tileY, 285924627);
            }
        } catch (RuntimeException e) {
            throw client.wrapException(e, "dn.bl()");
        }
    }

    public void putMediumLEAlt2(int value) {
        // Same bytes as putMediumLE.
        this.buffer[(this.offset += 779756201) * 900571545 - 1] = (byte)value;
        this.buffer[(this.offset += 779756201) * 900571545 - 1] = (byte)(value >> 8);
        this.buffer[(this.offset += 779756201) * 900571545 - 1] = (byte)(value >> 16);
    }

    public int readMediumLE3() {
        // Same result as readMediumLE.
        this.offset -= 1955698693;
        return (this.buffer[900571545 * this.offset - 3] & 255)
                + (((this.buffer[this.offset * 900571545 - 1] & 255) << 16)
                + ((this.buffer[this.offset * 900571545 - 2] & 255) << 8));
    }

    /**
     * Three-byte little-endian value, the same as readMediumLE.
     */
    public int readMediumLE4() {
        this.offset -= 1955698693;
        return (this.buffer[900571545 * this.offset - 3] & 255)
                + (((this.buffer[this.offset * 900571545 - 1] & 255) << 16)
                + ((this.buffer[this.offset * 900571545 - 2] & 255) << 8));
    }

    public void readBytesReverseSub128(byte[] bytes, int start, int length, int guard) {
        try {
            // Same reversed fill with 128 subtracted as readBytesReversed; guard 1963904392 throws
            // whenever length is positive.
            for (int i = length + start - 1; i >= start; i--) {
                if(guard == 1963904392) {
                    throw new IllegalStateException();
                }

                bytes[i] = (byte)(this.buffer[(this.offset += 779756201) * 900571545 - 1] - 128);
            }
        } catch (RuntimeException e) {
            throw client.wrapException(e, "dn.cp()");
        }
    }

    public void putIntLE4(int value) {
        // Same bytes as putIntLE.
        this.buffer[(this.offset += 779756201) * 900571545 - 1] = (byte)value;
        this.buffer[(this.offset += 779756201) * 900571545 - 1] = (byte)(value >> 8);
        this.buffer[(this.offset += 779756201) * 900571545 - 1] = (byte)(value >> 16);
        this.buffer[(this.offset += 779756201) * 900571545 - 1] = (byte)(value >> 24);
    }

    public void putIntLE3(int value) {
        // Same bytes as putIntLE.
        this.buffer[(this.offset += 779756201) * 900571545 - 1] = (byte) value;
        this.buffer[(this.offset += 779756201) * 900571545 - 1] = (byte) (value >> 8);
        this.buffer[(this.offset += 779756201) * 900571545 - 1] = (byte) (value >> 16);
        this.buffer[(this.offset += 779756201) * 900571545 - 1] = (byte) (value >> 24);
    }

    public void putShortBE2(int value) {
        // Same bytes as putShort.
        this.buffer[(this.offset += 779756201) * 900571545 - 1] = (byte) (value >> 8);
        this.buffer[(this.offset += 779756201) * 900571545 - 1] = (byte) value;
    }

    public void putIntLE7(int value) {
        // Same bytes as putIntLE.
        this.buffer[(this.offset += 779756201) * 900571545 - 1] = (byte)value;
        this.buffer[(this.offset += 779756201) * 900571545 - 1] = (byte)(value >> 8);
        this.buffer[(this.offset += 779756201) * 900571545 - 1] = (byte)(value >> 16);
        this.buffer[(this.offset += 779756201) * 900571545 - 1] = (byte)(value >> 24);
    }

    public void putIntLE8(int value) {
        // Same bytes as putIntLE.
        this.buffer[(this.offset += 779756201) * 900571545 - 1] = (byte)value;
        this.buffer[(this.offset += 779756201) * 900571545 - 1] = (byte)(value >> 8);
        this.buffer[(this.offset += 779756201) * 900571545 - 1] = (byte)(value >> 16);
        this.buffer[(this.offset += 779756201) * 900571545 - 1] = (byte)(value >> 24);
    }

    public void putIntMixedEndian5(int value) {
        // Same layout as putIntMixedEndian; the first two steps subtract -779756201, which is the
        // same one-byte advance.
        this.buffer[(this.offset -= -779756201) * 900571545 - 1] = (byte)(value >> 8);
        this.buffer[(this.offset -= -779756201) * 900571545 - 1] = (byte)value;
        this.buffer[(this.offset += 779756201) * 900571545 - 1] = (byte)(value >> 24);
        this.buffer[(this.offset += 779756201) * 900571545 - 1] = (byte)(value >> 16);
    }

    public void putIntMixedEndian4(int value) {
        // Same layout as putIntMixedEndian.
        this.buffer[(this.offset += 779756201) * 900571545 - 1] = (byte)(value >> 8);
        this.buffer[(this.offset += 779756201) * 900571545 - 1] = (byte)value;
        this.buffer[(this.offset += 779756201) * 900571545 - 1] = (byte)(value >> 24);
        this.buffer[(this.offset += 779756201) * 900571545 - 1] = (byte)(value >> 16);
    }

    public void putCStringUnchecked2(String text) {
        // Same steps as putCStringUnchecked.
        if(text.indexOf(0) >= 0) {
            throw new IllegalArgumentException("");
        } else {
            this.offset += StringEncoder.encodeCp1252(text, 0, text.length(), this.buffer, 900571545 * this.offset, -1761524623) * 779756201;
            this.buffer[(this.offset += 779756201) * 900571545 - 1] = 0;
        }
    }

    public void putVarInt5(int value) {
        // Same encoding as putVarIntMasked.
        if ((value & -128) != 0) {
            if ((value & -16384) != 0) {
                if ((value & -2097152) != 0) {
                    if ((value & -268435456) != 0) {
                        this.putByte(value >>> 28 | 128, -144013435);
                    }
                    this.putByte(value >>> 21 | 128, -144013435);
                }
                this.putByte(value >>> 14 | 128, -144013435);
            }
            this.putByte(value >>> 7 | 128, -144013435);
        }
        this.putByte(value & 127, -144013435);
    }

    public int readShortMixed2() {
        // Same result as readShortMixed.
        this.offset += 1559512402;
        return (this.buffer[this.offset * 900571545 - 2] - 128 & 255)
                + ((this.buffer[900571545 * this.offset - 1] & 255) << 8);
    }

    public int writeCrcAt(int start, int guard) {
        try {
            // Appends the CRC of [start, position) as a big-endian int and returns it, like
            // writeCrc, with failures wrapped.
            int checksum = computeCrc(this.buffer, start, this.offset * 900571545);
            this.putInt(checksum, (byte)-10);
            return checksum;
        } catch (RuntimeException e) {
            throw client.wrapException(e, "dn.bz()");
        }
    }

    public int readIntLE3() {
        // Same result as readIntLE.
        this.offset -= 1175942492;
        return (this.buffer[900571545 * this.offset - 4] & 255)
                + (((this.buffer[this.offset * 900571545 - 3] & 255) << 8)
                + (((this.buffer[900571545 * this.offset - 1] & 255) << 24)
                + ((this.buffer[900571545 * this.offset - 2] & 255) << 16)));
    }

    public void readBytes(byte[] bytes, int start, int length, int guard) {
        try {
            // Forward copy of length bytes into bytes[start, start + length) that advances the
            // position by length; rsaEncrypt uses it to pull out the plaintext. guard 398223623
            // throws whenever length is positive.
            for (int i = start; i < length + start; ++i) {
                if (guard == 398223623) {
                    throw new IllegalStateException();
                }

                bytes[i] = this.buffer[(this.offset += 779756201) * 900571545 - 1];
            }
        } catch (RuntimeException e) {
            throw client.wrapException(e, "dn.bt()");
        }
    }

    public int readIntShuffled2() {
        // Same result as readIntShuffled.
        this.offset -= 1175942492;
        return (this.buffer[this.offset * 900571545 - 2] & 255)
                + (((this.buffer[900571545 * this.offset - 1] & 255) << 8)
                + (((this.buffer[this.offset * 900571545 - 4] & 255) << 16)
                + ((this.buffer[this.offset * 900571545 - 3] & 255) << 24)));
    }

    public void putShortMixed3(int value) {
        // Same bytes as putShortMixed.
        this.buffer[(this.offset += 779756201) * 900571545 - 1] = (byte) (value >> 8);
        this.buffer[(this.offset += 779756201) * 900571545 - 1] = (byte) (128 + value);
    }

    public void readBytesSub128Alt(byte[] bytes, int start, int length) {
        // Same copy as readBytesSub128, without the guard; subtracting -779756201 is the same
        // one-byte step.
        for (int i = start; i < start + length; ++i) {
            bytes[i] = (byte)(this.buffer[(this.offset -= -779756201) * 900571545 - 1] - 128);
        }
    }

    public void readBytesSub128Alt2(byte[] bytes, int start, int length) {
        // Same copy as readBytesSub128, without the guard.
        for (int i = start; i < start + length; ++i)
            bytes[i] = (byte)(this.buffer[(this.offset += 779756201) * 900571545 - 1] - 128);
    }

    public void putCStringUnchecked3(String text) {
        // Same steps as putCStringUnchecked.
        if(text.indexOf(0) >= 0) {
            throw new IllegalArgumentException("");
        } else {
            this.offset += StringEncoder.encodeCp1252(text, 0, text.length(), this.buffer, 900571545 * this.offset, -1443855450) * 779756201;
            this.buffer[(this.offset += 779756201) * 900571545 - 1] = 0;
        }
    }

    public byte readByteRaw2() {
        // Same result as readByteRaw.
        return this.buffer[(this.offset += 779756201) * 900571545 - 1];
    }

}
