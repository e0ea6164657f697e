/**
 * Cache cleared by ArrayUtil.refreshCache.
 */
public class TerrainGrid {

    /**
     * 64 entries; emptied by ArrayUtil.refreshCache.
     */
    static LruCache cache = new LruCache(64);
}
