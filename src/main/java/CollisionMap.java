/**
 * Interface of per-tile queries, by coordinates or by index, for blocking, occlusion, terrain
 * kinds, costs and flags; it states no contract for the index values.
 */
public interface CollisionMap {

	boolean isOccluded(int x, int y);

	boolean isBlocked(int x, int y);

	boolean isWalkable(int index);

	int[] getRegionData(int index, byte type);

	int[] getPlaneData(int i);

	int[] getTileData(int i);

	int getTileFlags(int index);

	int getTileHeight(int index);

	boolean isBridge(int i);

	int getRegionIndex(int index);

	int getObjectFlags(int index, short type);

	boolean isRoof(int index);

	boolean isWater(int index);

	int getTileCost(int index);

	int getTileMask(int index);

	boolean isDoor(int index);

	boolean isFence(int index);

	boolean isWall(int index);

	boolean isEdge(int i);

}
