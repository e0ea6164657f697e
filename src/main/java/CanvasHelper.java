/**
 * The type of GameCanvas.canvasHelper, a field that nothing reads or writes; it has no
 * members.
 */
public class CanvasHelper {
}
