/**
 * Actor path stepping, and the archive that the queued song comes from (ColorUtil.queueSong).
 */
public class SceneUpdater {

	static FileStore queuedSong;

	/** Fine units (128 per tile) an actor walks per tick; running doubles it. */
	static final int WALK_SPEED = 4;

	/**
	 * Moves the actor one step along its walking queue. The actor stands on the oldest queued tile,
	 * walkingQueueX/Y[walkStep], and walks toward the next newer one; reaching it drops the count.
	 * Walking faces the step and plays the walk sequence; an empty queue plays the idle sequence.
	 * A step more than two tiles away is jumped.
	 */
	static void stepAlongPath(Actor actor, int guard) {
		try {
			int steps = 808648423 * actor.walkStep;
			if (steps == 0) {
				actor.movementSequence = -1851820623 * actor.idleSequence;
				actor.idleMoveTicks += -1798192845;
				return;
			}
			actor.idleMoveTicks = 0;

			int next = steps - 1;
			int half = -1568308800 * actor.size;
			int targetX = actor.walkingQueueX[next] * 128 + half;
			int targetY = actor.walkingQueueY[next] * 128 + half;
			int x = -74784875 * actor.gridX;
			int y = -906960355 * actor.gridY;
			int dx = targetX - x;
			int dy = targetY - y;
			// 256 fine units is two tiles. A gap larger than that on either axis is snapped to the
			// tile instead of walked.
			if (dx < -256 || dx > 256 || dy < -256 || dy > 256) {
				actor.gridX = 1504015293 * targetX;
				actor.gridY = -388042699 * targetY;
				actor.walkStep -= 1205023959;
				return;
			}

			// An animation whose sequence resets on movement stops when the actor moves.
			if (-417459509 * actor.animation != -1
					&& 2029136867 * ObjectDefinition.loadObject(-417459509 * actor.animation).resetMode == 1) {
				// The animation is cleared when its sequence resets on movement.
				actor.animation = 1244183837;
			}

			if (dx != 0 || dy != 0) {
				// Angles use 2048 units a turn, and 2048 / (2 * pi) is about 325.949. Negating dx
				// and dy makes a step due south (dy < 0, dx 0) face 0.
				actor.targetOrientation = -182004109 * ((int) (Math.atan2(-dx, -dy) * 325.949) & 2047);
			}
			actor.movementSequence = -1898254073 * actor.walkSequence;

			int speed = WALK_SPEED;
			if (actor.walkingQueueFlag[next]) {
				// Running doubles the speed from 4 to 8.
				speed *= 2;
			}
			// Catch up when several steps are waiting.
			if (steps > 2) {
				// Adds half again, e.g. 8 becomes 12.
				speed += speed / 2;
			}
			// Each axis is clamped separately, so the actor stops exactly on the target and the
			// check below can match.
			x += Math.max(-speed, Math.min(speed, dx));
			y += Math.max(-speed, Math.min(speed, dy));
			actor.gridX = 1504015293 * x;
			actor.gridY = -388042699 * y;
			if (x == targetX && y == targetY) {
				// The step is dropped only once both axes reach the target exactly.
				actor.walkStep -= 1205023959;
			}
		} catch (RuntimeException e) {
			throw client.wrapException(e, "SceneUpdater.stepAlongPath");
		}
	}
}
