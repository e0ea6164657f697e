/**
 * Entry i is the index file of archive i.
 */
public class CacheIndexes {

    /**
     * One index file per archive, idx0 to idxN-1.
     */
    static BufferedFile[] files;
}
