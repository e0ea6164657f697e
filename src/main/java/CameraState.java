/**
 * Static holder for the user's home folder (found by MapScene.initCacheFiles), plus the map-tile
 * decoder and font loader the client reaches through it.
 */
public class CameraState {

    /** The user's home folder with a trailing '/', or "~/" when none is found. */
    static String userHome;

    /**
     * Decodes one terrain tile of the map region into TileHeights, TileSettings and the scene's
     * floors. A tile is a list of opcodes: 2 overlay id (u8), 3 settings flags (u8), 4 underlay id
     * (u8), then 0 (the height follows the plane below: 0 on plane 0, else 240 above it) or 1 with
     * u8 h (that height raised by 8 * h) ends it. Floor ids go to the scene plus one, 0 meaning
     * none. A tile outside the 104x104 scene is read and dropped.
     */
    static void decodeTile(PacketBuffer buffer, int plane, int x, int y, int chunkX, int chunkY, int rotation,
            int guard) {
        // A tile outside the scene still has its bytes read, so the buffer stays aligned for the
        // next tile.
        boolean inside = x >= 0 && y >= 0 && x < 104 && y < 104;
        // Heights grow more negative upward: a tile below at -100 gives a base of -340.
        int base = plane == 0 || !inside ? 0 : TileHeights.heights[plane - 1][x][y] - 240;
        int underlay = 0;
        int overlay = 0;
        while (true) {
            int opcode = buffer.readUnsignedByte(0);
            if (opcode == 0 || opcode == 1) {
                // Opcode 1 with h = 5 lowers the value by 40, which places the tile higher.
                int height = base - (opcode == 1 ? buffer.readUnsignedByte(0) * 8 : 0);
                if (inside) {
                    TileHeights.heights[plane][x][y] = height;
                    if (client.scene != null) {
                        // A floor whose opcode never appeared is passed as 0, meaning none.
                        client.scene.setFloor(plane, x, y, underlay, overlay);
                    }
                }
                return;
            }
            // Reading past an unknown opcode would misalign every tile after it, so it throws.
            if (opcode > 4) {
                throw new IllegalStateException("tile opcode " + opcode);
            }
            // Opcodes 2 to 4 all carry one byte; it is consumed even when the tile is outside.
            int value = buffer.readUnsignedByte(0);
            if (opcode == 2) {
                // The +1 keeps id 0 distinct from "no floor".
                overlay = value + 1;
            } else if (opcode == 3 && inside) {
                TileSettings.flags[plane][x][y] = (byte) value;
            } else if (opcode == 4) {
                underlay = value + 1;
            }
        }
    }

    /**
     * Loads the font in group of the font store, with its glyph sprites from the sprite store; null
     * while either file is missing. A font file is a sprite file (see Drawing.decodeSprites) of 256
     * glyph frames, one per cp1252 code, whose full height is the line height, followed by 256
     * u8 advances and the u8 ascent (line top to baseline).
     */
    static Bitmap load(FileStore sprites, FileStore fonts, int group, int file, int guard) {
        byte[] data = fonts.readFile(group, file, 0);
        // The trailer needs 257 bytes: 256 advances and the ascent. decodeSprites must succeed
        // before CacheTables is read.
        if (null == data || data.length < 257 || !Drawing.decodeSprites(sprites, group, file, (byte) 0)) {
            return null;
        }
        int[] advances = new int[256];
        for (int code = 0; code < 256; code++) {
            // For a 1000-byte file, the advances are bytes 743 to 998 and the ascent is byte 999.
            // & 255 makes them unsigned.
            advances[code] = data[data.length - 257 + code] & 255;
        }
        Bitmap font = new Bitmap(CacheTables.fullHeight * -547803293, data[data.length - 1] & 255, advances,
                CacheTables.xOffsets, CacheTables.yOffsets, CacheTables.widths, CacheTables.heights, CacheTables.pixels);
        // The scratch tables are cleared only after the constructor has been given them.
        CacheLoader.clearCaches(0);
        return font;
    }
}
