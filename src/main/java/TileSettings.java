/** Per-tile bytes of the loaded 104x104 map, per plane. */
public class TileSettings {

    /**
     * Tile flags: 0x2 the tile bridges (heights come from the plane above), 0x4 a roof hides the
     * planes above, 0x8 the plane above shows on this plane's minimap, 0x10 and 0x8 keep the
     * tile off its own plane's minimap.
     */
    static byte[][][] flags = new byte[4][104][104];
    /** A second per-tile byte; the map filler sets 127 on plane 0. */
    static byte[][][] settings = new byte[4][104][104];
}
