/**
 * An update-server request for one group, kept in ResourceCache.entries under
 * (archive << 16) + group and, while it waits, in ResourceCache.queue.
 */
public class CachedBlock extends CacheNode {

    /**
     * Who gets the reply; null for the master table.
     */
    ResourceEntry entry;
    /**
     * The entries key is (archive << 16) + group, so group must stay below 65536 for keys to stay
     * distinct.
     */
    int archive;
    int group;
    /**
     * The CRC-32 the reply must have (for a group, without its two-byte version trailer).
     */
    int crc;
    byte priority;
    boolean urgent;
    /**
     * Set once the request has been written to the server.
     */
    boolean sent;
    /**
     * The reply as it comes in: null until its header is read, then filled up to received.
     */
    byte[] data;
    /**
     * Once the header is read, the reply is complete when received equals data.length.
     */
    int received;
}
