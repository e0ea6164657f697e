/**
 * The update-server client: one request per (archive, group), the reply checked against crc and
 * handed to ResourceEntry.storeBlock.
 */
public class ArchiveRequester {

    /**
     * Asks the update server for group of archive (255 = the reference table of archive group),
     * expecting the given CRC. priority and urgent rank the request.
     */
    static void request(ResourceEntry entry, int archive, int group, int crc, byte priority, boolean urgent,
            int guard) {
        throw new UnsupportedOperationException();
    }
}
