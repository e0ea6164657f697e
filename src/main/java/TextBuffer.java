/** Holds the scroll position that a new widget selection resets. */
public class TextBuffer {

    /**
     * Set back whenever a new widget is selected.
     */
    static int scrollIndex;
}
