/**
 * Extends PacketBuffer with a key stream that offsets each byte it writes or reads, and a bit
 * cursor for reading values that cross byte boundaries. A keyed write adds the next key before
 * storing, and a keyed read subtracts the key and masks to 0 to 255. A read therefore recovers a
 * written value only when both key streams yield the same keys in the same order. For bit reading,
 * set the cursor from the byte offset, read the fields, then align the offset to the next whole
 * byte. Several methods repeat the same logic under different names.
 */
public final class KeyedBuffer extends PacketBuffer {

  /**
   * Key stream whose values are mixed into every ciphered byte read or written.
   */
  KeyStream keys;

  /**
   * Masks for the lowest n bits, indexed by n.
   */
  static final int[] masks = {0, 1, 3, 7, 15, 31, 63, 127, 255, 511, 1023, 2047, 4095, 8191, 16383, 32767, 65535, 131071,
      262143, 524287, 1048575, 2097151, 4194303, 8388607, 16777215, 33554431, 67108863, 134217727, 268435455,
      536870911, 1073741823, 2147483647, -1};

  static ByteSink bufferPool;
  static final int BUFFER_LIMIT = 57;
  public static final int BYTE_SHIFT = 7;
  /**
   * Bit cursor, kept multiplied by a constant; each use multiplies it by -701834145 first.
   */
  int bitPosition;

  static int frameCount;

  static final int WORD_SIZE = 32;

  public static final int SHORT_BITS = 28;

  public void resetKeys(int[] seed) {
    keys = new KeyStream(seed);
  }

  public void initKeys(int[] seed, byte guard) {
    try {
      keys = new KeyStream(seed);
    } catch (RuntimeException e) {
      throw client.wrapException(e, "dx.i()");
    }
  }

  public void writeKeyed(int value, int guard) {
    try {
      // The byte cast keeps only the low 8 bits of value plus key; for example, value 250 with key
      // 10 stores 4.
      this.buffer[(this.offset += 779756201) * 900571545 - 1] = (byte) (value + this.keys.nextKey(-661032767));
    } catch (RuntimeException e) {
      throw client.wrapException(e, "dx.p()");
    }
  }

  /**
   * Sets the bit cursor from the current byte {@link #offset}.
   */
  public void markBitPosition() {
    // Call this after byte-level reads and before readBits, or the bits come from an old cursor.
    bitPosition = offset * 1126311992;
  }

  /**
   * Reads {@code bits} bits at the bit cursor, most significant bit first, and
   * advances the cursor.
   *
   * @param bits number of bits to read
   * @return the assembled unsigned value
   */
  public int readBits(int bits, int guard) {
    try {
      // bitOffset is the number of bits still unread in the current byte: 8 minus the cursor's
      // position within that byte.
      int byteIndex = bitPosition * -701834145 >> 3;
      int bitOffset = 8 - (bitPosition * -701834145 & 7);
      int accumulated = 0;
      // The cursor moves forward by the full width up front, and the loop then works on local
      // copies.
      this.bitPosition += 1118994335 * bits;

      // While more bits are wanted than remain in this byte, the remaining bits are taken, shifted
      // into place, and reading moves on to the next full byte. The masks drop the sign bits that
      // come from the signed byte.
      for (; bits > bitOffset; bitOffset = 8) {
        // A guard of 147826785 or more throws here or in the final branch where the counts are
        // equal.
        if (guard >= 147826785) {
          throw new IllegalStateException();
        }

        accumulated += (this.buffer[byteIndex++] & masks[bitOffset]) << bits - bitOffset;
        bits -= bitOffset;
      }

      int bitValue;
      // Reading 7 bits at cursor 3 works like this: bitOffset is 5, the loop takes the low 5 bits
      // of the first byte shifted left by 2, and the shift below then takes the top 2 bits of the
      // next byte.
      if (bits == bitOffset) {
        if (guard >= 147826785) {
          throw new IllegalStateException();
        }

        bitValue = accumulated + (this.buffer[byteIndex] & masks[bitOffset]);
      } else {
        bitValue = accumulated + (this.buffer[byteIndex] >> bitOffset - bits & masks[bits]);
      }

      return bitValue;
    } catch (RuntimeException e) {
      throw client.wrapException(e, "dx.q()");
    }
  }

  public int readKeyedByte(int guard) {
    try {
      // Subtracting the key and masking undoes a keyed write; a stored 4 with key 10 gives -6 &
      // 0xFF, which is 250.
      return this.buffer[(this.offset += 779756201) * 900571545 - 1] - this.keys.nextKey(-1002591466) & 0xFF;
    } catch (RuntimeException e) {
      throw client.wrapException(e, "dx.a()");
    }
  }

  /**
   * Moves {@link #offset} to the first whole byte at or after the bit cursor.
   */
  public void alignToByte(int guard) {
    try {
      // Adding 7 before dividing rounds up, so cursor 17 gives byte 3 and cursor 16 gives byte 2.
      offset = (7 + bitPosition * -701834145) / 8 * 779756201;
    } catch (RuntimeException e) {
      throw client.wrapException(e, "dx.b()");
    }
  }

  /**
   * keys stays null until a key method runs, so any keyed read or write before then fails with
   * NullPointerException.
   */
  public KeyedBuffer(int length) {
    super(length);
  }

  public int readKeyedByte2() {
    return this.buffer[(this.offset += 779756201) * 900571545 - 1] - this.keys.nextKey(-1885141506) & 0xFF;
  }

  public void replaceKeys(int[] seed) {
    keys = new KeyStream(seed);
  }

  public void loadKeys(int[] seed) {
    this.keys = new KeyStream(seed);
  }

  public void writeKeyedRaw(int value) {
    this.buffer[(this.offset += 779756201) * 900571545 - 1] = (byte) (value + this.keys.nextKey(-2117000280));
  }

  public void writeKeyedBackward(int value) {
    // Moves the offset backward instead of forward, yet still draws the next key.
    this.buffer[(this.offset -= 779756201) * 900571545 - 1] = (byte) (value + this.keys.nextKey(-187423480));
  }

  public int readKeyedByte4() {
    return this.buffer[(this.offset += 779756201) * 900571545 - 1] - this.keys.nextKey(-1208202805) & 0xFF;
  }

  public void writeKeyed2(int value) {
    this.buffer[(this.offset += 779756201) * 900571545 - 1] = (byte) (value + this.keys.nextKey(-196572560));
  }

  public int readKeyedByte5() {
    return this.buffer[(this.offset += 779756201) * 900571545 - 1] - this.keys.nextKey(-440294317) & 0xFF;
  }

  public int readKeyedByte6() {
    return this.buffer[(this.offset += 779756201) * 900571545 - 1] - this.keys.nextKey(-258217214) & 0xFF;
  }

  /**
   * Counts the bits from the cursor to the end of byteLength bytes; 10 bytes with the cursor at 35
   * leaves 45, and the result is negative once the cursor is past the end.
   */
  public int bitsLeft(int byteLength) {
    return 8 * byteLength - -701834145 * this.bitPosition;
  }

  public void setBitMark(int guard) {
    try {
      bitPosition = offset * 1126311992;
    } catch (RuntimeException e) {
      throw client.wrapException(e, "dx.l()");
    }
  }

  public int readKeyedByte3() {
    return 0xFF & this.buffer[(this.offset += 779756201) * 900571545 - 1] - this.keys.nextKey(-959020743);
  }

  public void syncBitPosition() {
    bitPosition = offset * 1126311992;
  }

  /**
   * Same algorithm as readBits, without the guard checks or the exception wrapping.
   */
  public int readBitsFast(int bits) {
    int byteIndex = bitPosition * -701834145 >> 3;
    int bitOffset = 8 - (bitPosition * -701834145 & 7);
    int accumulated = 0;
    this.bitPosition += 1118994335 * bits;

    for (; bits > bitOffset; bitOffset = 8) {
      accumulated += (this.buffer[byteIndex++] & masks[bitOffset]) << bits - bitOffset;
      bits -= bitOffset;
    }

    int bitValue;
    if (bits == bitOffset) {
      bitValue = accumulated + (this.buffer[byteIndex] & masks[bitOffset]);
    } else {
      bitValue = accumulated + (this.buffer[byteIndex] >> bitOffset - bits & masks[bits]);
    }

    return bitValue;
  }

  /**
   * Same algorithm as readBitsFast.
   */
  public int readBitsSlow(int bits) {
    int byteIndex = bitPosition * -701834145 >> 3;
    int bitOffset = 8 - (bitPosition * -701834145 & 7);
    int accumulated = 0;
    this.bitPosition += 1118994335 * bits;

    for (; bits > bitOffset; bitOffset = 8) {
      accumulated += (this.buffer[byteIndex++] & masks[bitOffset]) << bits - bitOffset;
      bits -= bitOffset;
    }

    int bitValue;
    if (bits == bitOffset) {
      bitValue = accumulated + (this.buffer[byteIndex] & masks[bitOffset]);
    } else {
      bitValue = accumulated + (this.buffer[byteIndex] >> bitOffset - bits & masks[bits]);
    }

    return bitValue;
  }

  /**
   * Rounds up to a whole byte in the same way as alignToByte.
   */
  public void alignToByte2() {
    offset = 779756201 * ((7 + bitPosition * -701834145) / 8);
  }

  public void alignToByte3() {
    offset = 779756201 * ((7 + bitPosition * -701834145) / 8);
  }

  public void alignToByte4() {
    offset = 779756201 * ((7 + bitPosition * -701834145) / 8);
  }

  /**
   * Same result as bitsLeft, with any RuntimeException wrapped.
   */
  public int bitsRemainingAt(int byteLength, int guard) {
    try {
      return 8 * byteLength - -701834145 * bitPosition;
    } catch (RuntimeException e) {
      throw client.wrapException(e, "dx.u()");
    }
  }
}
