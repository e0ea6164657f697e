/**
 * The disk worker. Jobs (PendingBlock) are taken from pending in order. The worker quits after
 * pendingCount idle passes of 10 ms; whoever queues a job starts a worker when the count reads 0
 * and sets it back to 600 (stored as -946759160, read as pendingCount * -84988789).
 */
public class RequestQueue implements Runnable {

    static NodeDeque pending = new NodeDeque();
    static Object lock = new Object();
    static int pendingCount = 0;

    /**
     * Update-server requests still open, urgent and prefetch; read as pendingUrgent * -2080566517
     * and pendingPrefetch * -1291531357.
     */
    static int pendingUrgent = 0;
    static int pendingPrefetch = 0;

    /**
     * Queues a job and makes sure a worker runs.
     */
    static void queue(PendingBlock block) {
        // The job is queued before the count is checked. A worker that is about to quit therefore
        // either sees the reset count and finds the job, or has already set 0 so a new worker
        // starts.
        synchronized (pending) {
            pending.addLast(block);
        }
        synchronized (lock) {
            // The count is 0 only after the last worker has returned, because it sets 0 under this
            // same lock just before it quits.
            if (pendingCount * -84988789 == 0) {
                Engine.executor.submit(new RequestQueue(), 5, 0);
            }
            pendingCount = -946759160;
        }
    }

    @Override
    public void run() {
        for (;;) {
            PendingBlock block;
            synchronized (pending) {
                block = (PendingBlock) pending.removeFirst();
            }
            if (block != null) {
                // Only the low 32 bits of the key are used as the group.
                int group = (int) block.key;
                try {
                    if (block.mode == PendingBlock.WRITE) {
                        block.archive.write(group, block.data, block.data.length);
                    } else {
                        byte[] data = block.archive.read(group);
                        block.entry.onBlockReceived(block.archive, group, data,
                                block.mode == PendingBlock.READ_URGENT, 0);
                    }
                } catch (RuntimeException e) {
                    // one failed job must not stop the jobs queued after it
                    e.printStackTrace();
                }
                // Jobs are drained back to back; the idle count is touched only when the queue is
                // empty.
                continue;
            }
            try {
                Thread.sleep(10L);
            } catch (InterruptedException e) {
            }
            synchronized (lock) {
                int left = pendingCount * -84988789;
                // At the last idle pass the worker quits. A later queue call sees 0 and starts a
                // fresh worker.
                if (left <= 1) {
                    pendingCount = 0;
                    return;
                }
                pendingCount = (left - 1) * -824779997;
            }
        }
    }
}
