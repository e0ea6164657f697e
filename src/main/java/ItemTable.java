/**
 * The entries GroundItem2.loadDefinitions downloaded, sorted.
 */
public class ItemTable {

    /**
     * Null until assigned. Each entry's order field records its download position.
     */
    static ItemEntry[] entries;
}
