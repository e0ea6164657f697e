public class DownloadProgress {

    /**
     * How far the update-server download of group of archive has got, in percent: 0 while it is
     * not asked for or not yet answered, then the share of its reply that has come in.
     */
    static int compute(int archive, int group, int guard) {
        synchronized (ArchiveRequester.lock) {
            // Archive in the bits above 16, group below: archive 2, group 5 gives key 131077.
            CachedBlock node = (CachedBlock) ResourceCache.entries.get(((long) archive << 16) + group);
            if (node == null || node.data == null || node.data.length == 0) {
                return 0;
            }
            // 100L keeps the product in long, so a large reply cannot overflow int before the
            // division.
            return (int) (100L * node.received / node.data.length);
        }
    }
}
