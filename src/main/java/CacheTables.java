/**
 * Scratch tables filled by Drawing.isReady while one sprite file is decoded, read by the sprite
 * set builders and freed by CacheLoader.clearCaches. The colour table is DataTables.tables.
 */
public class CacheTables {

    /** Number of sprites, read as count * -1499992457. */
    static int count;
    /** Full frame height of the set, read as baseId * -547803293. */
    static int baseId;
    /** Per sprite: x offset, y offset, width, height of the stored pixels. */
    static int[] indices;
    static int[] offsets;
    static int[] entries;
    static int[] keys;
    /** Per sprite: one palette index per pixel. */
    static byte[][] buffers;
}
