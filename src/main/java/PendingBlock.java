/**
 * A job for the disk worker (RequestQueue): mode 0 writes data as group key of archive, mode 1
 * reads group key for an urgent request and mode 2 for a background check; reads answer to entry.
 */
public class PendingBlock extends KeyedNode {

    static final int WRITE = 0;
    static final int READ_URGENT = 1;
    static final int READ_CHECK = 2;

    /**
     * One of WRITE, READ_URGENT or READ_CHECK. data is used for WRITE, entry for reads.
     */
    int mode;
    byte[] data;
    ArchiveFile archive;
    ResourceEntry entry;
}
