/* Stand-in for the game's server: the map squares (terrain and locations) of its data set. */
package server;

/**
 * Archive 5: per 64x64 square (rx, ry), the named groups "m<rx>_<ry>" (terrain) and
 * "l<rx>_<ry>" (locations), file 0, in the layouts the client reads (CameraState.decodeTile,
 * RegionData). The world is the 2x2 squares from SQUARE_X, SQUARE_Y: grass with gentle hills,
 * a path along x = PATH_X, trees and crates around the scene's middle.
 */
public final class MapData {

    public static final int SQUARE_X = 49;
    public static final int SQUARE_Y = 49;
    public static final int SQUARES = 2;
    /** World x of the path's west edge. */
    public static final int PATH_X = SQUARE_X * 64 + 50;

    /** Locations: id, world x, world y, type, rotation (all on plane 0). */
    static final int[][] LOCATIONS = {
        {ConfigData.LOC_TREE, SQUARE_X * 64 + 45, SQUARE_Y * 64 + 47, 10, 0},
        {ConfigData.LOC_TREE, SQUARE_X * 64 + 46, SQUARE_Y * 64 + 58, 10, 0},
        {ConfigData.LOC_TREE, SQUARE_X * 64 + 60, SQUARE_Y * 64 + 45, 10, 0},
        {ConfigData.LOC_TREE, SQUARE_X * 64 + 66, SQUARE_Y * 64 + 62, 10, 0},
        {ConfigData.LOC_CRATE, SQUARE_X * 64 + 49, SQUARE_Y * 64 + 55, 10, 1},
        {ConfigData.LOC_CRATE, SQUARE_X * 64 + 57, SQUARE_Y * 64 + 49, 10, 2},
    };

    private MapData() {
    }

    public static void build(DataSet set) {
        for (int rx = SQUARE_X; rx < SQUARE_X + SQUARES; rx++) {
            for (int ry = SQUARE_Y; ry < SQUARE_Y + SQUARES; ry++) {
                set.putNamed(DataSet.MAPS, "m" + rx + "_" + ry, 0, terrain(rx, ry));
                set.putNamed(DataSet.MAPS, "l" + rx + "_" + ry, 0, locations(rx, ry));
            }
        }
    }

    /** 4 planes x 64 x 64 tiles: plane 0 floored and raised by 8 * h, the planes above empty. */
    static byte[] terrain(int rx, int ry) {
        Writer out = new Writer();
        for (int plane = 0; plane < 4; plane++) {
            for (int x = 0; x < 64; x++) {
                for (int y = 0; y < 64; y++) {
                    if (plane == 0) {
                        int worldX = rx * 64 + x;
                        int worldY = ry * 64 + y;
                        if (worldX >= PATH_X && worldX < PATH_X + 2) {
                            out.u8(2).u8(ConfigData.FLOOR_PATH);
                        }
                        out.u8(4).u8(ConfigData.FLOOR_GRASS);
                        int h = (int) (7 + 3 * Math.sin(worldX / 6.0) + 3 * Math.cos(worldY / 7.0));
                        out.u8(1).u8(h);
                    } else {
                        out.u8(0);
                    }
                }
            }
        }
        return out.toByteArray();
    }

    static byte[] locations(int rx, int ry) {
        Writer out = new Writer();
        for (int[] location : LOCATIONS) {
            if (location[1] >> 6 == rx && location[2] >> 6 == ry) {
                out.u16(location[0]).u8(0).u8(location[1] & 63).u8(location[2] & 63).u8(location[3] << 2 | location[4]);
            }
        }
        return out.u16(65535).toByteArray();
    }
}
