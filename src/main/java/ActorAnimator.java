/**
 * Advances an actor's animation frames each tick.
 */
public class ActorAnimator {

	/**
	 * Steps the actor's sequence frames for one tick. Written with the world-tick work.
	 */
	static void updateActorAnimation(Actor actor, int guard) {
		throw new UnsupportedOperationException();
	}
}
