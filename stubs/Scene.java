import java.util.ArrayList;
import java.util.List;

// Stands in for the renderer: the 3D scene graph (client.scene). It holds, per plane and tile,
// the wall, the two decoration layers, the floor decoration and the game object's tag and
// config, plus the moving entities added for one frame. Drawing is not rebuilt here.
public class Scene {

    static final int PLANES = 4;
    static final int SIZE = 104;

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

    /**
     * Adds a moving entity at fine position (x, y), height z, for this frame; size is its
     * footprint in fine units, yaw its facing, uid its menu tag (-1 for none).
     */
    boolean addEntity(int plane, int x, int y, int z, int size, Animable entity, int yaw, int uid,
            boolean flag) {
        if (entity == null) {
            return true;
        }
        temporaryEntities.add(entity);
        temporaryUids.add(uid);
        return true;
    }

    /** Drops every entity added for the frame. */
    void clearTemporary() {
        temporaryEntities.clear();
        temporaryUids.clear();
    }

    /**
     * Draws the scene seen from (cameraX, cameraZ, cameraY) with the given pitch and yaw, planes
     * up to maxPlane; while Model3.mouseInViewport, the uids under the mouse go to
     * Model3.hoverUids/hoverCount.
     */
    void draw(int cameraX, int cameraZ, int cameraY, int pitch, int yaw, int maxPlane) {
        throw new UnsupportedOperationException();
    }

    /** Draws one tile's 4x4 minimap pixels at offset in the pixel array (stride per row). */
    void drawMinimapTile(int[] pixels, int offset, int stride, int plane, int x, int y) {
        throw new UnsupportedOperationException();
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
