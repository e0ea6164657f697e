/**
 * One entry of the downloaded list that GroundItem2.loadDefinitions decodes and sorts.
 * Ints are stored scaled, as the loader writes them.
 */
public class ItemEntry {

    /**
     * Stored scaled, so read these with the loader's multipliers.
     */
    int id;
    boolean hidden;
    String name;
    String examine;
    int width;
    int height;
    /** Position in the downloaded data, so that sorting can restore file order. */
    int order;
}
