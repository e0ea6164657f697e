/**
 * Control state attached to a sound source; index 0 means it is not bound to a slot.
 */
public class SoundController {

    /**
     * Zero is the unbound state; a nonzero value marks a bound slot.
     */
    int index;
}
