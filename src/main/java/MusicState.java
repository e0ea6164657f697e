/**
 * Music playback state: the synthesizer that plays songs, the song it holds, the fade state and
 * the song queued by ColorUtil.queueSong.
 */
public class MusicState {

	static SoundSynthesizer player;

	static SequenceEntry currentSong;

	/**
	 * 0 idle, 1 fading out the current song, 2 the queued song is due. Stored times -1626051815
	 * (read as fadeState * 92651817).
	 */
	static int fadeState;

	static int queuedGroup;

	static int queuedFile;

	static int queuedVolume;

	/**
	 * The queued fields describe the song that starts once fadeState reaches 2.
	 */
	static boolean queuedLoop;
}
