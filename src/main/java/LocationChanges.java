/**
 * Puts the queued location changes (ObjectChanges: the region's locations and the zone packets'
 * spawns and removals) into the scene and the collision maps, once a tick from the loop.
 */
public class LocationChanges {

	/** What stands on each plane, tile and layer: (id << 8 | type << 2 | rotation) + 1, 0 for nothing. */
	static int[][][][] placed = new int[4][104][104][4];

	/** Forgets what stands where, for a new region (the scene is emptied with it). */
	static void clear() {
		// Replaced with a new array rather than cleared in place.
		placed = new int[4][104][104][4];
	}

	/**
	 * Counts down the delays of every pending change: a change goes into the scene when its start
	 * delay has run out and, when it has an end delay, what it replaced comes back when that runs
	 * out; then it is dropped.
	 */
	static void process() {
		for (ObjectChanges change = (ObjectChanges) ObjectChanges.pending.tailElement(); change != null;
				change = (ObjectChanges) ObjectChanges.pending.prevElement()) {
			// Delays count down before the checks below, so a start delay of 1 applies on this
			// same tick.
			if (change.startDelay > 0) {
				change.startDelay--;
			}
			if (change.endDelay > 0) {
				change.endDelay--;
			}
			if (!change.applied && change.startDelay == 0) {
				// previous keeps whatever stood there, so that an end delay can restore it.
				change.previous = placed[change.plane][change.x][change.y][change.layer];
				place(change.plane, change.x, change.y, change.layer,
						change.id < 0 ? 0 : (change.id << 8 | change.type << 2 | change.rotation & 3) + 1);
				change.applied = true;
			}
			// An end delay of -1 means the change is permanent: it stays placed and only the
			// change record is dropped.
			if (change.applied && change.endDelay == -1) {
				change.unlink();
			} else if (change.applied && change.endDelay == 0) {
				place(change.plane, change.x, change.y, change.layer, change.previous);
				change.unlink();
			}
		}
	}

	/** Replaces what stands on the tile's layer by location (placed form, 0 for nothing). */
	static void place(int plane, int x, int y, int layer, int location) {
		// The old location's collision and scene object go before the new one is written.
		int old = placed[plane][x][y][layer];
		if (old != 0) {
			setCollision(plane, x, y, old - 1, false);
			client.scene.removeLocation(plane, x, y, layer);
		}
		placed[plane][x][y][layer] = location;
		if (location == 0) {
			return;
		}
		// Undo the +1, then the id is the bits above 7, the type is bits 2..7 and the rotation is
		// bits 0..1.
		int id = location - 1 >> 8;
		int type = location - 1 >> 2 & 0x3f;
		int rotation = location - 1 & 3;
		setCollision(plane, x, y, location - 1, true);
		Model definition = GameState.loadModel(id, (byte) 56);
		int animation = definition.animationId;
		Animable first;
		Animable second = null;
		if (layer == 0 && type == 2) {
			first = new PlacedObject(id, 2, 4 + rotation, plane, x, y, animation, true, null);
			second = new PlacedObject(id, 2, rotation + 1 & 3, plane, x, y, animation, true, null);
		} else if (layer == 1 && type == 6) {
			first = new PlacedObject(id, 4, rotation + 4, plane, x, y, animation, true, null);
		} else if (layer == 1 && type == 7) {
			first = new PlacedObject(id, 4, 4 + (rotation + 2 & 3), plane, x, y, animation, true, null);
		} else if (layer == 1 && type == 8) {
			first = new PlacedObject(id, 4, rotation + 4, plane, x, y, animation, true, null);
			second = new PlacedObject(id, 4, 4 + (rotation + 2 & 3), plane, x, y, animation, true, null);
		} else if (layer == 1) {
			first = new PlacedObject(id, 4, rotation, plane, x, y, animation, true, null);
		} else {
			first = new PlacedObject(id, type == 11 ? 10 : type, rotation, plane, x, y, animation, true, null);
		}
		// An odd rotation turns the location a quarter turn, which swaps its x and y sizes.
		boolean turned = (rotation & 1) == 1;
		int sizeX = turned ? 2041125445 * definition.sizeY : 599975757 * definition.sizeX;
		int sizeY = turned ? 599975757 * definition.sizeX : 2041125445 * definition.sizeY;
		int[][] heights = TileHeights.heights[plane];
		// Clamped to the scene edge. The height is the mean of the footprint's four corner
		// heights.
		int minX = Math.min(x, 103);
		int maxX = Math.min(x + sizeX, 104);
		int minY = Math.min(y, 103);
		int maxY = Math.min(y + sizeY, 104);
		int height = heights[minX][minY] + heights[maxX][minY] + heights[minX][maxY] + heights[maxX][maxY] >> 2;
		// The uid packs x into bits 0..6, y into bits 7..13, the id from bit 14, and 2 at bit 29.
		int uid = x | y << 7 | id << 14 | 2 << 29;
		client.scene.addLocation(plane, x, y, layer, (x << 7) + (sizeX << 6), (y << 7) + (sizeY << 6), height, first,
				second, uid, type << 2 | rotation);
		if (layer == 0) {
			client.scene.getCollisionDecal(plane, x, y).config = type << 2 | rotation;
		}
	}

	/** Adds or removes a location's collision; over a bridge (plane 1 bit 2) it is walked a plane lower. */
	static void setCollision(int plane, int x, int y, int location, boolean add) {
		// On a bridge tile the collision goes one plane lower. On plane 0 that leaves no map, so
		// nothing is changed.
		int walked = (TileSettings.flags[1][x][y] & 2) != 0 ? plane - 1 : plane;
		if (walked < 0 || client.collisionMaps[walked] == null) {
			return;
		}
		Model definition = GameState.loadModel(location >> 8, (byte) 56);
		client.collisionMaps[walked].setLocation(x, y, location >> 2 & 0x3f, location & 3,
				599975757 * definition.sizeX, 2041125445 * definition.sizeY, add);
	}
}
