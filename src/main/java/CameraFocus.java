/**
 * The point the camera orbits, in fine units (128 per tile): focusY here, the x in
 * TypeDescriptorResolver.focusX. Read as focusY * -719318983.
 */
public class CameraFocus {

    /**
     * A tile is 128 fine units, so the tile is the read value >> 7.
     */
    static int focusY;
}
