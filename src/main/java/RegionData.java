/**
 * Loads the map region the server names (ServerPackets.MAP_REGION): the scene is the 104x104 tiles
 * from its south-west corner; every 64x64 map square it overlaps is read from the map store
 * (named groups "m&lt;rx&gt;_&lt;ry&gt;" terrain, "l&lt;rx&gt;_&lt;ry&gt;" locations, file 0).
 * Terrain goes through FrameSet.applyMapData (tile format: CameraState.decodeTile) into the reset
 * collision maps and the cleared scene; locations are queued as ObjectChanges, which the world
 * tick (LocationChanges) puts into the scene.
 *
 * Locations file: until an id of 65535: u16 id, u8 plane, u8 x, u8 y (in the square), u8
 * type &lt;&lt; 2 | rotation.
 */
public class RegionData {

	/** Archive 5 (maps) and archive 6 (songs); set by the start when it opens the stores. */
	static FileStore mapStore;
	static FileStore songStore;

	/** True from a MAP_REGION packet until its map squares have all been read. */
	static boolean loading;

	static final int SCENE_SIZE = 104;

	/**
	 * Moves the scene to the world tile (baseX, baseY) on plane and starts loading its squares.
	 */
	static void setRegion(int baseX, int baseY, int plane) {
		// Stored multiplied. load reads the values back with the matching multipliers.
		SceneBase.baseX = baseX * -541904271;
		GameLoop.sceneBaseY = baseY * -601136281;
		GameUtils.plane = plane * -1537850707;
		loading = true;
		// Both flags stay set until load has read and applied every square.
		client.sceneNeedsLoad = true;
	}

	/**
	 * Reads the region's squares once all of them are available and returns true (at once when
	 * no region is loading); false while one is still being fetched (ClientSession asks again
	 * next tick).
	 */
	static boolean load() {
		if (!loading) {
			return true;
		}
		int baseX = SceneBase.baseX * 1094864529;
		int baseY = GameLoop.sceneBaseY * -1695938473;
		// Shifting by 6 gives the 64-tile map square. Base 3200 spans squares 50..51 (3303 >> 6),
		// while base 3230 spans 50..52, so 2 or 3 squares per axis.
		int firstX = baseX >> 6;
		int lastX = baseX + SCENE_SIZE - 1 >> 6;
		int firstY = baseY >> 6;
		int lastY = baseY + SCENE_SIZE - 1 >> 6;
		// square advances in the same rx-then-ry order in both passes. The second pass relies on
		// this.
		int squares = (lastX - firstX + 1) * (lastY - firstY + 1);
		byte[][] terrain = new byte[squares][];
		byte[][] locations = new byte[squares][];
		int square = 0;
		for (int rx = firstX; rx <= lastX; rx++) {
			for (int ry = firstY; ry <= lastY; ry++, square++) {
				// Without a store, the loop skips every square. The scene is still reset, but with
				// no terrain or locations.
				if (mapStore == null) {
					continue;
				}
				int group = mapStore.getGroupIdByNameStr("m" + rx + "_" + ry, (byte) 0);
				// Group -1 means the square has no such file, and it is skipped. A file not yet
				// available returns false before anything is reset, so the old scene stays until
				// every square is in.
				if (group != -1 && (terrain[square] = mapStore.readFile(group, 0, 0)) == null) {
					return false;
				}
				group = mapStore.getGroupIdByNameStr("l" + rx + "_" + ry, (byte) 0);
				if (group != -1 && (locations[square] = mapStore.readFile(group, 0, 0)) == null) {
					return false;
				}
			}
		}
		// Resetting begins only after every square has been read.
		for (int plane = 0; plane < 4; plane++) {
			if (client.collisionMaps[plane] == null) {
				client.collisionMaps[plane] = new TileLayer();
			}
			client.collisionMaps[plane].reset();
			for (int x = 0; x < SCENE_SIZE; x++) {
				for (int y = 0; y < SCENE_SIZE; y++) {
					TileHeights.heights[plane][x][y] = 0;
					TileSettings.flags[plane][x][y] = 0;
				}
			}
		}
		if (client.scene != null) {
			client.scene.clear();
		}
		// Changes pending from the old region are dropped before the new locations are queued.
		LocationChanges.clear();
		ObjectChanges.pending.clear();
		square = 0;
		for (int rx = firstX; rx <= lastX; rx++) {
			for (int ry = firstY; ry <= lastY; ry++, square++) {
				// The offset is negative when the square starts west or south of the scene. Square
				// 50 with base 3230 gives -30.
				int offsetX = (rx << 6) - baseX;
				int offsetY = (ry << 6) - baseY;
				if (terrain[square] != null) {
					FrameSet.applyMapData(terrain[square], offsetX, offsetY, rx, ry, client.collisionMaps, (byte) 0);
				}
				if (locations[square] != null) {
					queueLocations(new PacketBuffer(locations[square]), offsetX, offsetY);
				}
			}
		}
		// Runs after the terrain of every square has been applied.
		TileLayer.applyTileSettings(client.collisionMaps);
		client.minimapPlane = 501096775;
		loading = false;
		client.sceneNeedsLoad = false;
		return true;
	}

	/** Queues the locations of one square whose south-west tile is (offsetX, offsetY). */
	static void queueLocations(PacketBuffer in, int offsetX, int offsetY) {
		// The end marker 65535 is read where the next id would be.
		for (int id = in.readUnsignedShort((byte) 0); id != 65535; id = in.readUnsignedShort((byte) 0)) {
			int plane = in.readUnsignedByte(0);
			int x = offsetX + in.readUnsignedByte(0);
			int y = offsetY + in.readUnsignedByte(0);
			int packed = in.readUnsignedByte(0);
			// All fields are read before the check, so a skipped location still consumes its
			// bytes. Locations outside the 104 x 104 scene or above plane 3 are dropped.
			if (x >= 0 && y >= 0 && x < SCENE_SIZE && y < SCENE_SIZE && plane < 4) {
				int type = packed >> 2;
				// startDelay 0 and endDelay -1: placed at once and never reverted. A later
				// location on the same tile and layer replaces an earlier one.
				ObjectChanges.queue(plane, x, y, client.typeToLayer[type], id, type, packed & 3, 0, -1, (short) 0);
			}
		}
	}
}
