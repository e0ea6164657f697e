import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * The chat compression codec (StringEncoder.encoder): a canonical Huffman code over byte values.
 * Each byte has a code length; codes are handed out in order of length, then byte value, and
 * written most significant bit first.
 */
public class HuffmanCodec {

	/**
	 * Code length in bits of each byte value.
	 */
	final int[] lengths;

	/**
	 * The code of each byte value, in its low lengths[value] bits.
	 */
	final int[] codes;

	/**
	 * How many codes have each length.
	 */
	final int[] lengthCounts;

	/**
	 * The byte values ordered by code (length, then value).
	 */
	final int[] symbols;

	HuffmanCodec(int[] lengths) {
		this.lengths = lengths;
		int maxLength = 0;
		for (int length : lengths) {
			maxLength = Math.max(maxLength, length);
		}
		lengthCounts = new int[maxLength + 1];
		int used = 0;
		for (int length : lengths) {
			// Length 0 means the byte value has no code: compress writes no bits for it.
			if (length > 0) {
				lengthCounts[length]++;
				used++;
			}
		}
		symbols = new int[used];
		codes = new int[lengths.length];
		int next = 0;
		int code = 0;
		for (int length = 1; length <= maxLength; length++) {
			for (int value = 0; value < lengths.length; value++) {
				if (lengths[value] == length) {
					// Codes of one length are consecutive. Lengths a 1, b 2, c 2 give a = 0, b =
					// 10, c = 11.
					codes[value] = code++;
					symbols[next++] = value;
				}
			}
			// The shift after each length places the next length's codes above all the shorter
			// ones.
			code <<= 1;
		}
	}

	/**
	 * Writes the codes of length bytes from src[srcOffset] into dst at dstOffset and returns the
	 * number of bytes written; the last byte is padded with zero bits. The guard is ignored.
	 */
	int compress(byte[] src, int srcOffset, int length, byte[] dst, int dstOffset, int guard) {
		int bitPosition = dstOffset * 8;
		for (int i = srcOffset; i < srcOffset + length; i++) {
			int value = src[i] & 255;
			int code = codes[value];
			for (int bit = lengths[value] - 1; bit >= 0; bit--) {
				int index = bitPosition >> 3;
				// An output byte is cleared when its first bit is written, so old contents of dst
				// never mix in.
				if ((bitPosition & 7) == 0) {
					dst[index] = 0;
				}
				if ((code >> bit & 1) != 0) {
					// Bit 0 of the stream is the top bit (128) of a byte.
					dst[index] |= (byte) (128 >> (bitPosition & 7));
				}
				bitPosition++;
			}
		}
		// Rounds up to whole bytes: 13 bits from offset 0 gives 2.
		return (bitPosition + 7 >> 3) - dstOffset;
	}

	/**
	 * Reads count bytes' codes from src at srcOffset into dst at dstOffset and returns the number
	 * of compressed bytes read.
	 */
	int decompress(byte[] src, int srcOffset, byte[] dst, int dstOffset, int count) {
		int bitPosition = srcOffset * 8;
		for (int i = 0; i < count; i++) {
			int code = 0;
			int first = 0;
			int index = 0;
			for (int length = 1;; length++) {
				// Running past the longest length means the bits match no code.
				if (length >= lengthCounts.length) {
					throw new IllegalArgumentException("bad code");
				}
				// Input that ends in the middle of a code reads past src and throws
				// ArrayIndexOutOfBoundsException.
				code |= src[bitPosition >> 3] >> 7 - (bitPosition & 7) & 1;
				bitPosition++;
				int countOfLength = lengthCounts[length];
				// code - first is the code's rank among codes of this length; a rank below their
				// count is a match.
				if (code - first < countOfLength) {
					dst[dstOffset + i] = (byte) symbols[index + code - first];
					break;
				}
				index += countOfLength;
				// This parses as (first + countOfLength) << 1, the first code of the next length
				// as the constructor built it.
				first = first + countOfLength << 1;
				code <<= 1;
			}
		}
		return (bitPosition + 7 >> 3) - srcOffset;
	}

	/**
	 * Reads the code lengths of the 256 byte values from a resource: whitespace-separated
	 * numbers, lines starting with '#' skipped.
	 */
	static int[] loadLengths(String resource) {
		// A missing resource gives null; the NullPointerException that follows is reported as
		// IllegalStateException too.
		try (InputStream in = HuffmanCodec.class.getResourceAsStream(resource)) {
			int[] lengths = new int[256];
			int count = 0;
			for (String line : new String(in.readAllBytes(), StandardCharsets.US_ASCII).split("\n")) {
				if (!line.startsWith("#")) {
					for (String number : line.trim().split("\\s+")) {
						if (!number.isEmpty()) {
							// More than 256 numbers overflow the array and are reported as
							// IllegalStateException; fewer leave the rest at 0, meaning no code.
							lengths[count++] = Integer.parseInt(number);
						}
					}
				}
			}
			return lengths;
		} catch (IOException | RuntimeException e) {
			throw new IllegalStateException("chat code table " + resource, e);
		}
	}

	/**
	 * The code the chat lines are sent with; its table is the resource chat-code.txt, which the
	 * game-server stand-in reads too.
	 */
	static final HuffmanCodec CHAT = new HuffmanCodec(loadLengths("/chat-code.txt"));
}
