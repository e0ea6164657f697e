/**
 * Two unrelated statics; only cameraX is stored scaled.
 */
public class ViewState {

    static String osName;

    /**
     * Camera x in the scene; read as cameraX * 952487425.
     */
    static int cameraX;
}
