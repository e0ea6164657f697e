/**
 * Static holder for the user's home folder (found by MapScene.initCacheFiles), plus the map-tile
 * decoder and font loader the client reaches through it.
 */
public class CameraState {

    /** The user's home folder with a trailing '/', or "~/" when none is found. */
    static String userHome;

    /**
     * Decodes one terrain tile of the map region into the scene's tile arrays. The tile format
     * belongs to "Game-server stand-in, login and the packet loop".
     */
    static void decodeTile(PacketBuffer buffer, int plane, int x, int y, int chunkX, int chunkY, int rotation,
            int guard) {
        throw new UnsupportedOperationException();
    }

    /**
     * Loads the font in group of the font store, with its glyph sprites from the sprite store.
     * Fonts belong to "Frame drawing and the renderer stand-in".
     */
    static Bitmap load(FileStore sprites, FileStore fonts, int group, int file, int guard) {
        throw new UnsupportedOperationException();
    }
}
