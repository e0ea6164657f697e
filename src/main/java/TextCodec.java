import java.nio.charset.Charset;

/**
 * Text decoding, plus the static holders written by the login screen and the world list.
 */
public class TextCodec {

	/**
	 * The charset of the game's text: StringEncoder.encodeCp1252 writes it and decode reads it.
	 */
	static final Charset CP1252 = Charset.forName("windows-1252");

	static String username;

	static String password;

	static String token;

	/**
	 * Entries in the world list, stored times 1053601581 (read as entryCount * -1383171931).
	 */
	static int entryCount;

	/**
	 * World list sort keys (see GroundItem2.sort, which reads four of each): by id, height, load
	 * order and hidden flag, all ascending.
	 */
	static int[] keyTypes = {0, 1, 2, 3};

	/**
	 * 1 at an index makes the key of the same index in keyTypes ascend.
	 */
	static int[] keyDirs = {1, 1, 1, 1};

	static boolean loaded;

	/**
	 * Decodes length windows-1252 bytes from start. The guard is ignored.
	 */
	static String decode(byte[] bytes, int start, int length, int guard) {
		// start and length must lie inside bytes; otherwise an IndexOutOfBoundsException is
		// thrown.
		return new String(bytes, start, length, CP1252);
	}
}
