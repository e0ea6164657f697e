/** Camera height of the current frame, read as cameraZ * -354738449. */
public class Elevation {

    /**
     * Kept scaled; use the multiplier above for every read.
     */
    static int cameraZ;
}
