/**
 * Draws the walls, doors and icons of the objects on one tile into the minimap sprite.
 */
public class MinimapObjects {

    /**
     * Draws the minimap marks of the objects on tile (x, y) of plane. Belongs to "The world each
     * tick".
     */
    static void draw(int plane, int x, int y, int wallColor, int doorColor, int guard) {
        throw new UnsupportedOperationException();
    }
}
