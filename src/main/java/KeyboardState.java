import java.awt.Component;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * The keyboard over the game canvas, fed by its key listener (AWT thread). keysPressed holds the
 * keys held, by the client's key code: 96 left, 97 right, 98 up, 99 down (they turn and tilt the
 * camera). Typed characters wait in a queue until the game loop takes them (takeTyped).
 */
public class KeyboardState extends KeyAdapter {

    /**
     * Indexed by clientCode. Only entries 96..99 are ever set.
     */
    static boolean[] keysPressed = new boolean[128];

    private static final StringBuilder typed = new StringBuilder();

    static final KeyboardState instance = new KeyboardState();

    /** Adds the key and focus listeners to the canvas; losing the focus releases every key. */
    static void register(Component canvas) {
        canvas.addKeyListener(instance);
        canvas.addFocusListener(new FocusAdapter() {
            @Override
            public void focusLost(FocusEvent event) {
                // Releasing every key on focus loss keeps a key from staying held when its release
                // event goes elsewhere.
                java.util.Arrays.fill(keysPressed, false);
            }
        });
        // Without this, Tab is taken for focus traversal and never reaches the key listener.
        canvas.setFocusTraversalKeysEnabled(false);
    }

    /** The client's code of an AWT key, or -1 for a key the client does not track. */
    static int clientCode(int keyCode) {
        switch (keyCode) {
            case KeyEvent.VK_LEFT:
                return 96;
            case KeyEvent.VK_RIGHT:
                return 97;
            case KeyEvent.VK_UP:
                return 98;
            case KeyEvent.VK_DOWN:
                return 99;
            default:
                return -1;
        }
    }

    /** The characters typed since the last call ('\n' for Enter, '\b' for Backspace). */
    static synchronized String takeTyped() {
        // Synchronized with type: the AWT thread appends while the game loop drains.
        String text = typed.toString();
        typed.setLength(0);
        return text;
    }

    static synchronized void type(char ch) {
        typed.append(ch);
    }

    @Override
    public void keyPressed(KeyEvent event) {
        int code = clientCode(event.getKeyCode());
        if (code >= 0) {
            keysPressed[code] = true;
        }
    }

    @Override
    public void keyReleased(KeyEvent event) {
        int code = clientCode(event.getKeyCode());
        if (code >= 0) {
            keysPressed[code] = false;
        }
    }

    @Override
    public void keyTyped(KeyEvent event) {
        char ch = event.getKeyChar();
        // A '\r' for Enter is passed on as '\n'.
        if (ch == '\r') {
            ch = '\n';
        }
        // Keeps Enter, Backspace and printable characters. Other control codes, DEL and undefined
        // characters are dropped.
        if (ch == '\n' || ch == '\b' || ch >= ' ' && ch != 127 && ch != KeyEvent.CHAR_UNDEFINED) {
            type(ch);
        }
    }
}
