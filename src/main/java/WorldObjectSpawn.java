import java.io.File;

/**
 * Holds two unrelated things: the urgent disk read and the cache folder setting, and the list of
 * pending spawns that ObjectDefinition.flushPendingUpdates applies.
 */
public class WorldObjectSpawn extends KeyedNode {

    static NodeDeque spawnList = new NodeDeque();

    /**
     * What applyDefinition applies; the spawn is skipped while it is null.
     */
    Object definition;

    /**
     * Applies definition to the spawn. What that does is not in these files.
     */
    void applyDefinition(int guard) {
        throw new UnsupportedOperationException();
    }

    /**
     * Queues an urgent disk read of group from archive; entry gets the reply as an urgent
     * onBlockReceived.
     */
    static void loadModel(int group, ArchiveFile archive, ResourceEntry entry, byte guard) {
        PendingBlock block = new PendingBlock();
        block.mode = PendingBlock.READ_URGENT;
        block.key = group;
        block.archive = archive;
        block.entry = entry;
        RequestQueue.queue(block);
    }

    /**
     * Makes directory the cache folder (creating it when missing) that CachePaths.getFile uses.
     */
    static void setCacheDirectory(File directory, int guard) {
        directory.mkdirs();
        CachePaths.cacheDirectory = directory;
    }
}
