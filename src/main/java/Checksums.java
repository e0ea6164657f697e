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
    /**
     * Cycles 0, 1, 2, then wraps back to 0.
     */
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
    boolean isVisible(int guard) {
        return this.appearance != null;
    }

    /** The body model posed by the current animation and movement sequence frames. */
    @Override
    protected Model3 getModel(int guard) {
        if (this.appearance == null) {
            return null;
        }
        // action is null while the animation is still delayed, so the model uses only movement.
        ObjectDefinition action = actionSequence(this);
        ObjectDefinition movement = movementSequence(this);
        // animationFrame is stored scaled; movementFrame is used as it stands.
        return this.appearance.getModel(action, 1123929769 * this.animationFrame, movement, this.movementFrame);
    }

    /** The actor's animation sequence while it plays (no delay left), or null; SpriteLoader (NPCs) uses it too. */
    static ObjectDefinition actionSequence(Actor actor) {
        // A nonzero delay means the animation has not started yet.
        if (-417459509 * actor.animation != -1 && -286379249 * actor.animationDelay == 0) {
            return ObjectDefinition.loadObject(-417459509 * actor.animation);
        }
        return null;
    }

    /** The actor's movement sequence, or null when it has none; SpriteLoader (NPCs) uses it too. */
    static ObjectDefinition movementSequence(Actor actor) {
        if (932782937 * actor.movementSequence != -1) {
            return ObjectDefinition.loadObject(932782937 * actor.movementSequence);
        }
        return null;
    }

    /** Records the time of one render step; the three marks of a frame are kept in turn. */
    static void mark(byte guard) {
        markTimes[markIndex] = System.nanoTime();
        markIndex = (markIndex + 1) % markTimes.length;
    }

    /**
     * Finds the shortest walking path over the current plane's collision map
     * (client.collisionMaps) from (srcX, srcY), flags its last tile (client.destinationX/Y) and
     * sends the walk packet toward it (MenuChoice.WALK: short world x, short world y). The path ends on
     * the first tile that reaches the target: the destination tile itself; with destSizeX/Y, any
     * tile within that many tiles of it on each axis (1, 1 for an actor beside it); with sizeX/Y
     * above 0, a tile beside the sizeX by sizeY location whose south-west tile is the destination
     * (an odd rotation swaps the sizes). Unless exact, an unreachable target sends the player to
     * the reached tile closest to it (within 10 tiles). type (0 a click in the viewport, 1 on the
     * minimap, 2 toward the target of an action) is not sent. Returns false when no path is
     * found; a target already reached sends nothing.
     */
    static boolean markTile(int srcX, int srcY, int destX, int destY, boolean exact, int sizeX, int sizeY,
            int destSizeX, int destSizeY, int rotation, int type, byte guard) {
        try {
            // The plane is stored scaled. srcX and srcY must lie in 0..103, or the arrays below
            // are indexed out of range.
            TileLayer layer = client.collisionMaps[GameUtils.plane * -641568475];
            // An odd rotation turns the location a quarter turn, so its footprint swaps width and
            // height.
            if ((rotation & 1) == 1) {
                int swap = sizeX;
                sizeX = sizeY;
                sizeY = swap;
            }
            // Breadth-first search; from[x][y] holds the previous tile as x << 8 | y, -1 unvisited.
            int[][] from = new int[104][104];
            // -1 marks a tile as unvisited.
            for (int[] column : from) {
                java.util.Arrays.fill(column, -1);
            }
            // Each tile is queued at most once, so 104 * 104 slots never overflow.
            int[] queue = new int[104 * 104];
            int head = 0;
            int tail = 0;
            // Coordinates below 104 fit in 8 bits: (3, 50) packs to 768 + 50 = 818.
            queue[tail++] = srcX << 8 | srcY;
            // The source points to itself, so it is never queued again.
            from[srcX][srcY] = srcX << 8 | srcY;
            int end = -1;
            while (head < tail) {
                int tile = queue[head++];
                int x = tile >> 8;
                int y = tile & 0xff;
                // The test runs on dequeue, so the first hit is the reaching tile with the fewest
                // steps.
                if (reaches(x, y, destX, destY, sizeX, sizeY, destSizeX, destSizeY)) {
                    end = tile;
                    break;
                }
                // Diagonal steps cost the same as straight ones; layer.canStep decides which steps
                // are allowed.
                for (int dx = -1; dx <= 1; ++dx) {
                    for (int dy = -1; dy <= 1; ++dy) {
                        // The bounds are checked before from is indexed.
                        if ((dx != 0 || dy != 0) && x + dx >= 0 && y + dy >= 0 && x + dx < 104 && y + dy < 104
                                && from[x + dx][y + dy] == -1 && layer.canStep(x, y, dx, dy)) {
                            from[x + dx][y + dy] = tile;
                            queue[tail++] = x + dx << 8 | y + dy;
                        }
                    }
                }
            }
            if (end == -1 && !exact) {
                int best = Integer.MAX_VALUE;
                // Every visited tile lies in queue[0..tail), so this scans exactly the reachable
                // set.
                for (int i = 0; i < tail; ++i) {
                    int x = queue[i] >> 8;
                    int y = queue[i] & 0xff;
                    // Squared distance is enough for comparing: an offset of (3, 4) gives 25.
                    int distance = (x - destX) * (x - destX) + (y - destY) * (y - destY);
                    // The limit is 10 tiles per axis. Ties keep the earlier tile, which needs
                    // fewer steps.
                    if (Math.abs(x - destX) <= 10 && Math.abs(y - destY) <= 10 && distance < best) {
                        best = distance;
                        end = queue[i];
                    }
                }
            }
            if (end == -1) {
                return false;
            }

            // The target is already reached: true is returned and nothing is sent.
            if (end == (srcX << 8 | srcY)) {
                return true;
            }
            // Stored scaled, like the other client fields.
            client.destinationX = 2081281347 * (end >> 8);
            client.destinationY = DESTINATION_Y_WRITE * (end & 0xff);
            client.outgoing.writeKeyed(MenuChoice.WALK, -463103069);
            // The packet carries world coordinates, which are the scene base plus the local tile.
            client.outgoing.putShort(SceneBase.baseX * 1094864529 + (end >> 8), (byte) 0);
            client.outgoing.putShort(GameLoop.sceneBaseY * -1695938473 + (end & 0xff), (byte) 0);
            return true;
        } catch (RuntimeException e) {
            throw client.wrapException(e, "Checksums.markTile");
        }
    }

    /** destinationY is read times -2127037692 (= 4 * -531759423); this stores a tile in it. */
    static final int DESTINATION_Y_WRITE = 1873252673;

    /** Whether (x, y) reaches the target markTile describes. */
    static boolean reaches(int x, int y, int destX, int destY, int sizeX, int sizeY, int destSizeX, int destSizeY) {
        // Only tiles sharing an edge with the location count. Corners are excluded: with destX 10
        // and sizeX 2, x must be 9 or 12.
        if (sizeX > 0 && sizeY > 0) {
            boolean besideX = (x == destX - 1 || x == destX + sizeX) && y >= destY && y < destY + sizeY;
            boolean besideY = (y == destY - 1 || y == destY + sizeY) && x >= destX && x < destX + sizeX;
            return besideX || besideY;
        }
        // destSize 0, 0 accepts only the tile itself; 1, 1 accepts all 9 tiles around it,
        // diagonals included.
        return Math.abs(x - destX) <= destSizeX && Math.abs(y - destY) <= destSizeY;
    }
}
