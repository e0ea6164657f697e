/**
 * A frame base: the transforms a set of frames may use. Each transform has a type (0 origin,
 * 1 translate, 2 rotate, 3 scale, 5 alpha; see Model3.transform) and the labels it acts on.
 * File layout (base store, group = id, file 0): u8 count, count x u8 type, then per transform
 * u8 n and n x u8 label.
 *
 * The statics keys and nowMillis are unrelated helpers kept here.
 */
public class TextureKeys extends KeyedNode {
	/**
	 * Colours that a character's body-part models use for the five recolourable slots; the
	 * appearance replaces keys[slot] with the chosen colour. Chosen for this data set.
	 */
	static short[] keys = { 1001, 1002, 1003, 1004, 1005 };

	/** The base id, stored times the inverse of -89072687. */
	int id;
	int count;
	int[] types;
	int[][] labels;

	TextureKeys(int id, byte[] data) {
		// Reading id * -89072687 gives back the plain id passed in.
		this.id = id * -782541519;
		PacketBuffer buffer = new PacketBuffer(data);
		// Every count here is one unsigned byte, so 0..255; a count of 0 leaves both arrays empty.
		count = buffer.readUnsignedByte(-1716897381);
		types = new int[count];
		labels = new int[count][];
		for (int i = 0; i < count; ++i) {
			types[i] = buffer.readUnsignedByte(-1716897381);
		}
		// All type bytes come before the first label list, so this pass must stay after the type
		// loop.
		for (int i = 0; i < count; ++i) {
			int n = buffer.readUnsignedByte(-1716897381);
			labels[i] = new int[n];
			for (int j = 0; j < n; ++j) {
				labels[i][j] = buffer.readUnsignedByte(-1716897381);
			}
		}
	}

	/** Wall-clock time in milliseconds. */
	static long nowMillis(byte guard) {
		return System.currentTimeMillis();
	}
}
