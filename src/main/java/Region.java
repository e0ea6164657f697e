/** Camera yaw of the current frame (0..2047), read as cameraYaw * -1329716993. */
public class Region {

    /**
     * Assign only the multiplied form. A plain yaw stored here reads back wrong.
     */
    static int cameraYaw;
}
