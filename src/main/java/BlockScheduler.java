/**
 * Sends disk reads to RequestQueue instead of reading on the caller's thread.
 */
public class BlockScheduler {

    /**
     * Queues a background disk read of group from archive; entry gets the reply as a non-urgent
     * onBlockReceived. Replies come in the order the reads were queued.
     */
    static void schedule(int group, ArchiveFile archive, ResourceEntry entry, int guard) {
        PendingBlock block = new PendingBlock();
        block.mode = PendingBlock.READ_CHECK;
        block.key = group;
        block.archive = archive;
        block.entry = entry;
        RequestQueue.queue(block);
    }
}
