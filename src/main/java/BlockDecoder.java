/**
 * Turns raw group and file bytes into the Object form that FileStore keeps in groupData and files;
 * BuildStage.toByteArray turns them back. The form is the byte array itself.
 */
public class BlockDecoder {

    /**
     * Returns data itself, or a copy of it when copy is set; null stays null.
     */
    static Object wrap(byte[] data, boolean copy, int guard) {
        if (data == null) {
            return null;
        }
        return copy ? data.clone() : data;
    }

    /**
     * Same as wrap.
     */
    static Object decode(byte[] data, boolean copy, int guard) {
        return wrap(data, copy, guard);
    }

    /**
     * The widget that a press on widget picks up for dragging, or null. Its rule is not in these
     * files; it belongs to the input work.
     */
    static WidgetDefinition decodeWidgetData(WidgetDefinition widget, byte guard) {
        throw new UnsupportedOperationException();
    }

    /**
     * Resets the state that GameCanvas.canvasState holds; what that state is does not show in
     * these files.
     */
    void reset(int guard) {
        throw new UnsupportedOperationException();
    }
}
