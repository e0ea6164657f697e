/**
 * An event that a SoundMixer fires at an exact sample offset. update returns the delay to the next
 * firing, or a negative value when the event is done.
 */
public abstract class TimedEvent extends CacheNode {

    int delay;

    /**
     * A return of 0 asks to fire again at once, with no delay.
     */
    abstract int update(SoundMixer mixer);
}
