/**
 * An update-server request for one group, kept in ResourceCache.entries under
 * (archive << 16) + group and, while it waits, in ResourceCache.queue.
 */
public class CachedBlock extends CacheNode {
}
