/**
 * Advances an actor's animation frames each tick, and counts down the time its head text shows.
 *
 * Sequence definitions (ObjectDefinition.loadObject) hold the frame lengths in ticks in frameLengths,
 * the frames in frameIds, the number of frames to step back at the end in loopOffset (read times 1028590183, -1
 * for none) and the loop limit in maxLoops (read times 964570151).
 */
public class ActorAnimator {

	/**
	 * Steps the actor's sequence frames for one tick: the movement sequence loops on its own; the
	 * animation (after its start delay) runs its frames, steps back by the loop offset at the end and
	 * stops after its loop limit or when the step lands outside its frames.
	 */
	static void updateActorAnimation(Actor actor, int guard) {
		// A frame lasts lengths[frame] ticks: with a length of 4 the cycle runs 1 to 4, and the
		// fifth tick moves to the next frame with the cycle back at 1.
		try {
			int movement = 932782937 * actor.movementSequence;
			if (movement != -1) {
				int[] lengths = ObjectDefinition.loadObject(movement).frameLengths;
				// The movement sequence may have just been swapped for a shorter one.
				if (lengths == null || actor.movementFrame >= lengths.length) {
					actor.movementFrame = 0;
					actor.movementFrameCycle = 0;
				}
				// Checked again after the reset because lengths may be null, and an empty array
				// would make the modulo below divide by zero.
				if (lengths != null && lengths.length > 0) {
					actor.movementFrameCycle++;
					if (actor.movementFrameCycle > lengths[actor.movementFrame]) {
						actor.movementFrameCycle = 1;
						actor.movementFrame = (actor.movementFrame + 1) % lengths.length;
					}
				}
			}

			if (-417459509 * actor.animation != -1 && -286379249 * actor.animationDelay == 0) {
				ObjectDefinition sequence = ObjectDefinition.loadObject(-417459509 * actor.animation);
				int[] lengths = sequence.frameLengths;
				int frame = 1123929769 * actor.animationFrame;
				int cycle = -1852983521 * actor.animationFrameCycle + 1;
				int count = lengths == null ? 0 : lengths.length;
				// Leftover ticks carry into the next frame, so a frame of length 0 is passed in
				// the same tick. count is 0 when lengths is null, so lengths is never indexed
				// then.
				while (frame < count && cycle > lengths[frame]) {
					cycle -= lengths[frame];
					frame++;
				}
				if (frame >= count) {
					// As placed objects do: past the last frame, step back by the loop offset.
					frame -= 1028590183 * sequence.loopOffset;
					actor.animationLoops++;
					// Example: 5 frames and a loop offset of 2 resume at frame 3; an offset of -1
					// gives frame 6, which is outside and stops the animation.
					if (actor.animationLoops >= 964570151 * sequence.maxLoops || frame < 0 || frame >= count) {
						actor.animation = 1244183837;
						frame = 0;
						cycle = 0;
						actor.animationLoops = 0;
					}
				}
				actor.animationFrame = -1025329767 * frame;
				actor.animationFrameCycle = -1607531297 * cycle;
			} else if (-286379249 * actor.animationDelay > 0) {
				actor.animationDelay -= -1526178833;
			}

			if (1019521043 * actor.headTimer > 0) {
				actor.headTimer -= 1221157403;
				if (1019521043 * actor.headTimer == 0) {
					actor.headMessage = null;
				}
			}

		} catch (RuntimeException e) {
			throw client.wrapException(e, "ActorAnimator.updateActorAnimation");
		}
	}
}
