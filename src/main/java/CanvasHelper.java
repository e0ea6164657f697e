/**
 * The type of GameCanvas.canvasHelper, a field that nothing reads or writes; its role does not
 * show in these files, so it has no members.
 */
public class CanvasHelper {
}
