/**
 * The colour table shared by the sprites of one sprite file while it is decoded.
 */
public class DataTables {

    /**
     * Replaced on each decodeSprites call; index 0 is always 0, the transparent entry.
     */
    static int[] palette;
}
