/**
 * The song being loaded for playing, cleared when the music stops.
 */
public class SongCache {

	/**
	 * Kept across ticks so instrument loading can resume where it stopped; null when nothing is
	 * waiting.
	 */
	static SequenceEntry pendingSong;
}
