/** Camera pitch of the current frame (128..383), read as cameraPitch * -792252477. */
public class Tilt {

    /**
     * Assign only scaled values; a plain pitch would read back as a different number.
     */
    static int cameraPitch;
}
