/**
 * Builds an instanced region (chunks copied from elsewhere in the world) around the player.
 */
public class RegionLoader {

    /**
     * Rebuilds the instanced region for plane around tile (x, y). Belongs to "The world each
     * tick".
     */
    static void buildInstance(int baseX, int chunkCount, int plane, int x, int y, int guard) {
        throw new UnsupportedOperationException();
    }
}
