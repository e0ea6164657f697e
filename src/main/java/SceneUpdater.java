/**
 * Actor path stepping, and the archive that the queued song comes from (ColorUtil.loadEntry).
 */
public class SceneUpdater {

	static FileStore queuedSong;

	/**
	 * Moves the actor one step along its walking queue. Written with the world-tick work.
	 */
	static void stepAlongPath(Actor actor, int guard) {
		throw new UnsupportedOperationException();
	}
}
