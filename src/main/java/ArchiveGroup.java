/**
 * Static holders: the store that font metrics are read from, and the music fade step.
 */
public class ArchiveGroup {

	static FileStore fontStore;

	/**
	 * Volume taken off per tick while the music fades out (GameLoop.stepMusicFade); 4 empties
	 * the full volume of 256 in 64 ticks. Read as fadeStep * 2057319833, so values are stored times
	 * 1009274537: 4 is stored as -257869148.
	 */
	static int fadeStep = -257869148;
}
