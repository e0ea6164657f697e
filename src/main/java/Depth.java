/** Camera y position (fine units) of the current frame, read as cameraY * 2089328449. */
public class Depth {

    /**
     * Kept scaled; read it only through the multiplier above, never as it is.
     */
    static int cameraY;
}
