// Stands in for the renderer: the 3D scene graph (client.scene). It holds, per plane and tile,
// the floor ids, the wall, the two decoration layers, the floor decoration and the game object's
// tag and config, plus the moving entities added for one frame. draw() projects them plainly:
// flat-coloured terrain first, then every model far to near.
import java.util.ArrayList;
import java.util.List;

public class Scene {

    static final int PLANES = 4;
    static final int SIZE = 104;

    /** Floor colour ids (config group 4) plus one, 0 for none; the overlay hides the underlay. */
    final short[][][] underlays = new short[PLANES][SIZE][SIZE];
    final short[][][] overlays = new short[PLANES][SIZE][SIZE];
    final Wall[][][] walls = new Wall[PLANES][SIZE][SIZE];
    final CollisionDecal[][][] collisionDecals = new CollisionDecal[PLANES][SIZE][SIZE];
    final Decal[][][] decals = new Decal[PLANES][SIZE][SIZE];
    final FloorDecoration[][][] floorDecorations = new FloorDecoration[PLANES][SIZE][SIZE];
    /** Tag (uid) of the game object on the tile, 0 for none. */
    final int[][][] objectTags = new int[PLANES][SIZE][SIZE];
    /** Config byte (type and rotation) of the game object on the tile. */
    final int[][][] objectConfigs = new int[PLANES][SIZE][SIZE];
    /** The ground item pile on the tile: bottom, middle and top item drawn, or null. */
    final GroundItem2[][][][] groundItems = new GroundItem2[PLANES][SIZE][SIZE][];
    /** Menu tag of the tile's ground item pile (kind 3). */
    final long[][][] groundItemTags = new long[PLANES][SIZE][SIZE];
    /** Height the pile lies at. */
    final int[][][] groundItemHeights = new int[PLANES][SIZE][SIZE];
    /** Entities added for the current frame only. */
    final List<Animable> temporaryEntities = new ArrayList<>();
    final List<Integer> temporaryUids = new ArrayList<>();
    /** Per temporary entity: fine x, fine y, height and yaw. */
    final List<int[]> temporaryPlaces = new ArrayList<>();
    /** Tiles drawn around the camera in each direction. */
    static final int DRAW_DISTANCE = 25;

    /**
     * Adds a moving entity at fine position (x, y), height z, for this frame; size is its
     * footprint in fine units, yaw its facing, uid its menu tag (-1 for none).
     */
    boolean addEntity(int plane, int x, int y, int z, int size, Animable entity, int yaw, int uid,
            boolean flag) {
        // This stub ignores plane, size and flag and always returns true, whereas the client's
        // scene files the entity under the tiles its size covers.
        if (entity == null) {
            return true;
        }
        temporaryEntities.add(entity);
        temporaryUids.add(uid);
        temporaryPlaces.add(new int[] {x, y, z, yaw});
        return true;
    }

    /** Drops every entity added for the frame. */
    void clearTemporary() {
        temporaryEntities.clear();
        temporaryUids.clear();
        temporaryPlaces.clear();
    }

    /** Sets a tile's floor ids (id + 1, 0 for none), as the terrain decoder reads them. */
    void setFloor(int plane, int x, int y, int underlay, int overlay) {
        underlays[plane][x][y] = (short) underlay;
        overlays[plane][x][y] = (short) overlay;
    }

    /**
     * Places a location on layer 0 (wall, one or two pieces), 1 (wall decoration, one or two), 2
     * (game object; config is its type << 2 | rotation) or 3 (floor decoration) of the tile, its
     * model origin at fine (x, y) and the given height. uid is its menu tag.
     */
    void addLocation(int plane, int tileX, int tileY, int layer, int x, int y, int height, Animable first,
            Animable second, int uid, int config) {
        int[] place = {x, y, height};
        if (layer == 0) {
            CollisionDecal wall = new CollisionDecal();
            wall.tag = uid * 1736766379;
            wall.renderable = first;
            wall.renderable2 = second;
            wall.place = place;
            collisionDecals[plane][tileX][tileY] = wall;
        } else if (layer == 1) {
            Decal decoration = new Decal();
            decoration.tag = uid * 676868425;
            decoration.renderable = first;
            decoration.renderable2 = second;
            decoration.place = place;
            decals[plane][tileX][tileY] = decoration;
        } else if (layer == 2) {
            Wall object = new Wall();
            object.tag = uid * 46089051;
            object.renderable = first;
            object.place = place;
            walls[plane][tileX][tileY] = object;
            objectTags[plane][tileX][tileY] = uid;
            objectConfigs[plane][tileX][tileY] = config;
        } else {
            FloorDecoration floor = new FloorDecoration();
            floor.tag = uid * -1168484931;
            floor.renderable = first;
            floor.place = place;
            floorDecorations[plane][tileX][tileY] = floor;
        }
    }

    /** Removes the location on a layer of the tile (see addLocation). */
    void removeLocation(int plane, int tileX, int tileY, int layer) {
        if (layer == 0) {
            collisionDecals[plane][tileX][tileY] = null;
        } else if (layer == 1) {
            decals[plane][tileX][tileY] = null;
        } else if (layer == 2) {
            walls[plane][tileX][tileY] = null;
            objectTags[plane][tileX][tileY] = 0;
            objectConfigs[plane][tileX][tileY] = 0;
        } else {
            floorDecorations[plane][tileX][tileY] = null;
        }
    }

    /** Empties every tile (a new region is about to be loaded). */
    void clear() {
        for (int plane = 0; plane < PLANES; plane++) {
            for (int x = 0; x < SIZE; x++) {
                for (int y = 0; y < SIZE; y++) {
                    underlays[plane][x][y] = 0;
                    overlays[plane][x][y] = 0;
                    for (int layer = 0; layer < 4; layer++) {
                        removeLocation(plane, x, y, layer);
                    }
                    removeGroundItem(plane, x, y);
                }
            }
        }
        clearTemporary();
    }

    /**
     * Draws the scene seen from (cameraX, cameraZ, cameraY) with the given pitch and yaw, planes
     * up to maxPlane; while Model3.mouseInViewport, the uids under the mouse go to
     * Model3.hoverUids/hoverCount. The projection is KeyStream.projectToScreen's: yaw, then pitch,
     * 512 / depth around Rasterizer3D's centre.
     */
    void draw(int cameraX, int cameraZ, int cameraY, int pitch, int yaw, int maxPlane) {
        int pitchSin = Rasterizer3D.SINE[pitch & 2047];
        int pitchCos = Rasterizer3D.COSINE[pitch & 2047];
        int yawSin = Rasterizer3D.SINE[yaw & 2047];
        int yawCos = Rasterizer3D.COSINE[yaw & 2047];
        int centerX = cameraX >> 7;
        int centerY = cameraY >> 7;
        int fromX = Math.max(0, centerX - DRAW_DISTANCE);
        int toX = Math.min(SIZE - 1, centerX + DRAW_DISTANCE);
        int fromY = Math.max(0, centerY - DRAW_DISTANCE);
        int toY = Math.min(SIZE - 1, centerY + DRAW_DISTANCE);
        int topPlane = Math.min(maxPlane, PLANES - 1);
        List<Object[]> models = new ArrayList<>();
        for (int plane = 0; plane <= topPlane; plane++) {
            List<int[]> tiles = new ArrayList<>();
            for (int x = fromX; x <= toX; x++) {
                for (int y = fromY; y <= toY; y++) {
                    int color = tileColor(plane, x, y);
                    if (color != 0) {
                        int depth = depth(x * 128 + 64 - cameraX, tileHeight(plane, x, y) - cameraZ,
                                y * 128 + 64 - cameraY, pitchSin, pitchCos, yawSin, yawCos);
                        tiles.add(new int[] {depth, x, y, color});
                    }
                }
            }
            tiles.sort((a, b) -> b[0] - a[0]);
            for (int[] tile : tiles) {
                drawTile(plane, tile[1], tile[2], tile[3], cameraX, cameraZ, cameraY, pitchSin, pitchCos, yawSin,
                        yawCos);
            }
            for (int x = fromX; x <= toX; x++) {
                for (int y = fromY; y <= toY; y++) {
                    FloorDecoration floor = floorDecorations[plane][x][y];
                    if (floor != null) {
                        models.add(new Object[] {floor.renderable, floor.place, floor.tag * -1666216555});
                    }
                    CollisionDecal wall = collisionDecals[plane][x][y];
                    if (wall != null) {
                        models.add(new Object[] {wall.renderable, wall.place, wall.tag * 22966019});
                        models.add(new Object[] {wall.renderable2, wall.place, wall.tag * 22966019});
                    }
                    Decal decoration = decals[plane][x][y];
                    if (decoration != null) {
                        models.add(new Object[] {decoration.renderable, decoration.place, decoration.tag * -511209223});
                        models.add(new Object[] {decoration.renderable2, decoration.place, decoration.tag * -511209223});
                    }
                    Wall object = walls[plane][x][y];
                    if (object != null) {
                        models.add(new Object[] {object.renderable, object.place, object.tag * -124308269});
                    }
                    GroundItem2[] pile = groundItems[plane][x][y];
                    if (pile != null) {
                        int[] place = {x * 128 + 64, y * 128 + 64, groundItemHeights[plane][x][y]};
                        for (GroundItem2 item : pile) {
                            models.add(new Object[] {item, place, (int) groundItemTags[plane][x][y]});
                        }
                    }
                }
            }
        }
        for (int i = 0; i < temporaryEntities.size(); i++) {
            int[] place = temporaryPlaces.get(i);
            models.add(new Object[] {temporaryEntities.get(i), place, temporaryUids.get(i), place[3]});
        }
        List<int[]> order = new ArrayList<>();
        for (int i = 0; i < models.size(); i++) {
            int[] place = (int[]) models.get(i)[1];
            if (models.get(i)[0] != null && Math.abs(place[0] - cameraX) <= DRAW_DISTANCE * 128
                    && Math.abs(place[1] - cameraY) <= DRAW_DISTANCE * 128) {
                order.add(new int[] {depth(place[0] - cameraX, place[2] - cameraZ, place[1] - cameraY, pitchSin,
                        pitchCos, yawSin, yawCos), i});
            }
        }
        order.sort((a, b) -> b[0] - a[0]);
        for (int[] entry : order) {
            Object[] model = models.get(entry[1]);
            int[] place = (int[]) model[1];
            int orientation = model.length > 3 ? (Integer) model[3] : 0;
            ((Animable) model[0]).renderAtPosition(orientation, pitchSin, pitchCos, yawSin, yawCos,
                    place[0] - cameraX, place[2] - cameraZ, place[1] - cameraY, (Integer) model[2]);
        }
    }

    /** Depth of a camera-relative point (x east, z height, y north) after the yaw and pitch. */
    private static int depth(int x, int z, int y, int pitchSin, int pitchCos, int yawSin, int yawCos) {
        int north = y * yawCos - x * yawSin >> 16;
        return z * pitchSin + north * pitchCos >> 16;
    }

    /** The two triangles of one tile between its four corner heights, shaded by the slope. */
    private void drawTile(int plane, int x, int y, int color, int cameraX, int cameraZ, int cameraY, int pitchSin,
            int pitchCos, int yawSin, int yawCos) {
        int[] screenX = new int[4];
        int[] screenY = new int[4];
        for (int corner = 0; corner < 4; corner++) {
            int cornerX = x + (corner == 1 || corner == 2 ? 1 : 0);
            int cornerY = y + (corner >= 2 ? 1 : 0);
            int dx = cornerX * 128 - cameraX;
            int dz = TileHeights.heights[plane][cornerX][cornerY] - cameraZ;
            int dy = cornerY * 128 - cameraY;
            int east = dy * yawSin + dx * yawCos >> 16;
            int north = dy * yawCos - dx * yawSin >> 16;
            int up = dz * pitchCos - north * pitchSin >> 16;
            int depth = dz * pitchSin + north * pitchCos >> 16;
            if (depth < 50) {
                return;
            }
            screenX[corner] = Rasterizer3D.centerX + (east << 9) / depth;
            screenY[corner] = Rasterizer3D.centerY + (up << 9) / depth;
        }
        // Heights grow downwards: a tile rising to the north-west is lit, one falling is shaded.
        int slope = TileHeights.heights[plane][x + 1][y] - TileHeights.heights[plane][x][y + 1];
        int shaded = shade(color, Math.max(-48, Math.min(48, slope / 2)));
        Rasterizer3D.fillTriangle(screenY[0], screenY[1], screenY[2], screenX[0], screenX[1], screenX[2], shaded);
        Rasterizer3D.fillTriangle(screenY[0], screenY[2], screenY[3], screenX[0], screenX[2], screenX[3], shaded);
    }

    /** Height at the tile's centre (the mean of its corners). */
    private static int tileHeight(int plane, int x, int y) {
        int[][] heights = TileHeights.heights[plane];
        return heights[x][y] + heights[x + 1][y] + heights[x][y + 1] + heights[x + 1][y + 1] >> 2;
    }

    /** RGB of the tile's floor (overlay over underlay, ids + 1), 0 for a tile without one. */
    int tileColor(int plane, int x, int y) {
        int overlay = overlays[plane][x][y] & 0xffff;
        int underlay = underlays[plane][x][y] & 0xffff;
        int id = overlay != 0 ? overlay : underlay;
        if (id == 0) {
            return 0;
        }
        ColorDefinition floor = ColorDefinition.getDefinition(id - 1);
        if (!floor.visible && id == overlay && underlay != 0) {
            floor = ColorDefinition.getDefinition(underlay - 1);
        }
        int rgb = floor.rgb * 1387389371 & 0xffffff;
        return rgb == 0 ? 1 : rgb;
    }

    private static int shade(int rgb, int amount) {
        int red = Math.max(1, Math.min(255, (rgb >> 16 & 255) - amount));
        int green = Math.max(0, Math.min(255, (rgb >> 8 & 255) - amount));
        int blue = Math.max(0, Math.min(255, (rgb & 255) - amount));
        return red << 16 | green << 8 | blue;
    }

    /** Draws one tile's 4x4 minimap pixels at offset in the pixel array (stride per row). */
    void drawMinimapTile(int[] pixels, int offset, int stride, int plane, int x, int y) {
        int color = tileColor(plane, x, y);
        if (color == 0) {
            return;
        }
        for (int row = 0; row < 4; row++) {
            java.util.Arrays.fill(pixels, offset + row * stride, offset + row * stride + 4, color);
        }
    }

    int getObjectTag(int plane, int x, int y) {
        return objectTags[plane][x][y];
    }

    /** The config of the tile's object when its tag is uid, else -1. */
    int getObjectConfig(int plane, int x, int y, int uid) {
        if (objectTags[plane][x][y] == uid && uid != 0) {
            return objectConfigs[plane][x][y];
        }
        return -1;
    }

    /** Puts the tile's ground item pile (up to three items shown) at the given height. */
    void addGroundItem(int plane, int x, int y, int height, GroundItem2 bottom, long tag, GroundItem2 middle,
            GroundItem2 top) {
        groundItems[plane][x][y] = new GroundItem2[] {bottom, middle, top};
        groundItemTags[plane][x][y] = tag;
        groundItemHeights[plane][x][y] = height;
    }

    void removeGroundItem(int plane, int x, int y) {
        groundItems[plane][x][y] = null;
        groundItemTags[plane][x][y] = 0L;
    }

    Wall getWall(int plane, int x, int y) {
        return walls[plane][x][y];
    }

    CollisionDecal getCollisionDecal(int plane, int x, int y) {
        return collisionDecals[plane][x][y];
    }

    Decal getDecal(int plane, int x, int y) {
        return decals[plane][x][y];
    }

    FloorDecoration getFloorDecoration(int plane, int x, int y) {
        return floorDecorations[plane][x][y];
    }
}
