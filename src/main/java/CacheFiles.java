/**
 * The cache files MapScene.initCacheFiles opens.
 */
public class CacheFiles {

    /**
     * Number of idxN files; read as indexCount * 1589643425.
     */
    static int indexCount;
    /**
     * Opened by MapScene.initCacheFiles along with the index files in CacheIndexes.
     */
    static BufferedFile dataFile;
    static BufferedFile masterIndexFile;
    static BufferedFile randomFile;
}
