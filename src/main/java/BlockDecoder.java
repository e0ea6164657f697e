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
        // Without copy, later writes to the caller's array show up in the stored form.
        return copy ? data.clone() : data;
    }

    /**
     * The component whose rectangle bounds the drag of widget, or null when widget cannot be
     * dragged: bits 17..19 of its settings (MapScene.getWidgetSettings) give how many parents up that
     * component is (0: not draggable).
     */
    static WidgetDefinition getDragParent(WidgetDefinition widget, byte guard) {
        // Three bits give a depth of 0 to 7.
        int depth = MapScene.getWidgetSettings(widget, -154711461) >> 17 & 0x7;
        WidgetDefinition area = widget;
        // The walk stops early at a top-level widget, so a depth that goes past the root returns
        // null.
        for (int level = 0; level < depth && area != null; level++) {
            // parentId is stored scaled, and -1 means the widget has no parent.
            int parent = area.parentId * 1358493405;
            area = parent == -1 ? null : WidgetDefinition.lookupWidget(parent);
        }
        // A depth of 0 gives null, even though area is still widget.
        return depth == 0 ? null : area;
    }

    /**
     * Resets the canvas's input state (GameCanvas.canvasState): the pending click and the typed
     * characters are dropped and the pointer counts as outside the canvas.
     */
    void reset(int guard) {
        MouseInput.takeClick();
        KeyboardState.takeTyped();
        MouseInput.setPosition(-1, -1);
    }
}
