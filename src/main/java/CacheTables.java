/**
 * Scratch tables filled by Drawing.decodeSprites while one sprite file is decoded, read by the sprite
 * set builders and freed by CacheLoader.clearCaches. The colour table is DataTables.palette.
 */
public class CacheTables {

    /** Number of sprites, read as count * -1499992457. */
    static int count;
    /** Full frame height of the set, read as fullHeight * -547803293. */
    static int fullHeight;
    /** Per sprite: x offset, y offset, width, height of the stored pixels. */
    static int[] xOffsets;
    /**
     * The four arrays are parallel: sprite i uses entry i of each, alongside pixels[i].
     */
    static int[] yOffsets;
    static int[] widths;
    static int[] heights;
    /** Per sprite: one palette index per pixel. */
    static byte[][] pixels;
}
