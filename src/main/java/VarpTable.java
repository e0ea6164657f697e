/**
 * Player variables (varps) sent by the server, and the stereo flag of the audio output.
 */
public class VarpTable {

	/**
	 * Shared by both arrays: varp ids must be 0..1999 or the access throws.
	 */
	static final int SIZE = 2000;

	/**
	 * The varp values that the client reads (NPC transforms, interface formulas).
	 */
	static int[] values = new int[SIZE];

	/**
	 * A second copy of the values, cleared with them on logout.
	 */
	static int[] tempValues = new int[SIZE];

	/**
	 * Set when the audio output is stereo: mixing buffers then hold two samples per frame.
	 */
	static boolean stereo;
}
