/**
 * The archive over the master index (idx255), shared by every ResourceEntry as the reference
 * table store.
 */
public class Menu {

    /**
     * A single store shared by every ResourceEntry for its reference table.
     */
    static ArchiveFile masterIndex;
}
