/** Ground height at each tile corner of the loaded 104x104 map, per plane. */
public class TileHeights {

    /**
     * 105 per axis: tiles 0..103 have corners 0..104 on both sides.
     */
    static int[][][] heights = new int[4][105][105];
}
