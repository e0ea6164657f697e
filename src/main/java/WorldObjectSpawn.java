import java.io.File;

/**
 * Holds two unrelated things: the urgent disk read and the cache folder setting, and the list of
 * pending spawns that ObjectDefinition.flushPendingUpdates applies.
 */
public class WorldObjectSpawn extends KeyedNode {

    static NodeDeque spawnList = new NodeDeque();

    /**
     * The location type to place; the spawn waits in spawnList while it is null.
     */
    Model definition;
    int plane;
    int x;
    int y;
    int type;
    int rotation;

    /**
     * Places the spawn's location through the zone packets' queue and leaves the list.
     */
    void applyDefinition(int guard) {
        // definition must be non-null here; typeToLayer maps type 0..22 to its scene layer, e.g.
        // type 10 to layer 2.
        ObjectChanges.queue(this.plane, this.x, this.y, client.typeToLayer[this.type], this.definition.id * 2039799471, this.type,
                this.rotation, 0, -1, (short) 0);
        // Removes the spawn from spawnList once queued, so later passes over the list no longer
        // see it.
        unlink();
    }

    /**
     * Queues an urgent disk read of group from archive; entry gets the reply as an urgent
     * onBlockReceived.
     */
    static void scheduleUrgent(int group, ArchiveFile archive, ResourceEntry entry, byte guard) {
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
        // mkdirs also makes missing parent folders and does nothing when the folder exists.
        directory.mkdirs();
        CachePaths.cacheDirectory = directory;
    }
}
