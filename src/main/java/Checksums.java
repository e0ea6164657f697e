/**
 * A player character: its name, appearance and the overlays drawn above it. The class also holds
 * a few statics the client reads through it (the minimap sprite, the dragged-widget offset and
 * the frame timing marks).
 */
public class Checksums extends Actor {

    /** Minimap image of the current region, 512 pixels wide, redrawn on a plane change. */
    static Model2 minimapSprite = new Model2(512, 512);
    /** x offset at which the widgets being dragged are drawn, stored times -1261442729. */
    static int dragOffsetX;
    /** System.nanoTime() of the last three render marks (before clear, before scene, after). */
    static long[] markTimes = new long[3];
    static int markIndex;

    String name;
    String displayName;
    SpriteSource appearance;
    int combatLevel;
    int team;
    int markerIcon = 1302642829;
    int hintIcon = 501477617;
    int objectStartCycle;
    int objectEndCycle;
    Model3 objectModel;
    int objectX;
    int objectY;
    int objectHeight;
    int objectMinX;
    int objectMaxX;
    int objectMinY;
    int objectMaxY;

    /** A player is drawn once its appearance has arrived. */
    @Override
    boolean isBlocked(int guard) {
        return this.appearance != null;
    }

    /** The body model posed by the current animation and movement sequence frames. */
    @Override
    protected Model3 getModel(int guard) {
        if (this.appearance == null) {
            return null;
        }
        ObjectDefinition action = null;
        if (-417459509 * this.animation != -1 && -286379249 * this.animationDelay == 0) {
            action = ObjectDefinition.loadObject(-417459509 * this.animation);
        }
        ObjectDefinition movement = null;
        if (932782937 * this.movementSequence != -1) {
            movement = ObjectDefinition.loadObject(932782937 * this.movementSequence);
        }
        return this.appearance.getModel(action, 1123929769 * this.animationFrame, movement, this.movementFrame);
    }

    /** Records the time of one render step; the three marks of a frame are kept in turn. */
    static void mark(byte guard) {
        markTimes[markIndex] = System.nanoTime();
        markIndex = (markIndex + 1) % markTimes.length;
    }

    /**
     * Finds a walking path from (srcX, srcY) to the destination tile and marks it for the
     * movement packet. The pathfinder belongs to "The world each tick".
     */
    static boolean markTile(int srcX, int srcY, int destX, int destY, boolean exact, int sizeX, int sizeY,
            int destSizeX, int destSizeY, int rotation, int type, byte guard) {
        throw new UnsupportedOperationException();
    }

}
