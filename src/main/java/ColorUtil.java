/**
 * Colour tags for menu and chat text, six fixed instances (ExperienceTable.colorUtilValues lists
 * them), and the request to play a song from an archive.
 */
public class ColorUtil {

	/**
	 * The six instances carry no fields; only their identity tells them apart.
	 */
	static final ColorUtil FIRST = new ColorUtil();

	static final ColorUtil SECOND = new ColorUtil();

	static final ColorUtil THIRD = new ColorUtil();

	static final ColorUtil FOURTH = new ColorUtil();

	static final ColorUtil FIFTH = new ColorUtil();

	static final ColorUtil SIXTH = new ColorUtil();

	ColorUtil() {
	}

	/**
	 * The tag that starts text in the given RGB colour, "<col=ffff>" for 65535. The guard is
	 * ignored.
	 */
	static String colorTag(int colour, int guard) {
		return GameUtils.colorTagWrap(colour);
	}

	/**
	 * Queues the song in file `file` of group `group` to play at `volume`, looping if `loop` is set.
	 * A song that is playing fades out first (GameLoop.stepMusicFade steps the fade, fade state
	 * 1); with none playing, the queued song is due at once (fade state 2). The guard is ignored.
	 */
	static void queueSong(FileStore archive, int group, int file, int volume, boolean loop, int guard) {
		// The song is recorded before the fade state changes, so whatever acts on that state finds
		// group, file, volume and loop already set.
		SceneUpdater.queuedSong = archive;
		MusicState.queuedGroup = group;
		MusicState.queuedFile = file;
		MusicState.queuedVolume = volume;
		MusicState.queuedLoop = loop;
		// A player that exists but has no sequence loaded counts as silent.
		if (MusicState.player != null && MusicState.player.isSequenceLoaded(0)) {
			MusicState.fadeState = -1626051815;
		} else {
			MusicState.fadeState = 1042863666;
		}
	}
}
