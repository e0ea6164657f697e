/**
 * One plane's collision flags, [x][y] over the 104x104 map area. The bits, as the code tests them
 * (Actor.rebuildScene's icon steps, Checksums.markTile):
 * walls on a tile's sides and corners 0x1 NW corner, 0x2 N, 0x4 NE corner, 0x8 E, 0x10 SE corner,
 * 0x20 S, 0x40 SW corner, 0x80 W; 0x100 a location stands on the tile; 0x200000 the floor is
 * blocked (tile setting bit 1); 0x1000000 the tile is not loaded (set by reset, cleared by
 * FrameSet.applyMapData for the squares it decodes). A step into a tile is free when the tile
 * has none of BLOCKED and not the wall on the side it is entered from.
 */
public class TileLayer {
	static final int NOT_LOADED = 0x1000000;
	static final int FLOOR = 0x200000;
	static final int OCCUPIED = 0x100;
	/** The bits that block a tile whatever side it is entered from. */
	static final int BLOCKED = 0x12c0100;
	/** Wall bits of the sides west, north, east, south (rotation 0..3). */
	static final int[] SIDES = { 0x80, 0x2, 0x8, 0x20 };
	/** Wall bits of the corners north-west, north-east, south-east, south-west (rotation 0..3). */
	static final int[] CORNERS = { 0x1, 0x4, 0x10, 0x40 };
	/**
	 * Offsets to the tile beyond each side, indexed like SIDES: side 0 (west) is dx -1.
	 */
	static final int[] SIDE_DX = { -1, 0, 1, 0 };
	static final int[] SIDE_DY = { 0, 1, 0, -1 };
	/**
	 * Offsets to the diagonal tile beyond each corner, indexed like CORNERS: corner 1 (north-east)
	 * is (+1, +1).
	 */
	static final int[] CORNER_DX = { -1, 1, 1, -1 };
	static final int[] CORNER_DY = { 1, 1, -1, -1 };

	public int[][] flags = new int[104][104];

	public TileLayer() {
		reset();
	}

	/** Marks every tile not loaded, before a region's squares are decoded. */
	void reset() {
		for (int x = 0; x < 104; ++x) {
			for (int y = 0; y < 104; ++y) {
				flags[x][y] = NOT_LOADED;
			}
		}
	}

	/** Blocks the floor of tile (x, y). */
	void blockFloor(int x, int y) {
		flags[x][y] |= FLOOR;
	}

	/**
	 * Adds (or with add false removes) a wall of location type 0..3 at (x, y): type 0 on the side
	 * rotation names (0 west, 1 north, 2 east, 3 south), type 2 on that side and the next one
	 * clockwise, types 1 and 3 on the corner rotation names (0 north-west, clockwise). The tile
	 * beyond the wall gets the opposite side or corner.
	 */
	void setWall(int x, int y, int type, int rotation, boolean add) {
		// Keeps any rotation in 0..3, negative ones too: -1 & 3 is 3.
		rotation &= 3;
		if (type == 0 || type == 2) {
			setSide(x, y, rotation, add);
			if (type == 2) {
				// Parsed as (rotation + 1) & 3, since + binds tighter; rotation 3 (south) also
				// adds side 0 (west).
				setSide(x, y, rotation + 1 & 3, add);
			}
		} else if (type == 1 || type == 3) {
			set(x, y, CORNERS[rotation], add);
			set(x + CORNER_DX[rotation], y + CORNER_DY[rotation], CORNERS[rotation + 2 & 3], add);
		}
	}

	private void setSide(int x, int y, int side, boolean add) {
		set(x, y, SIDES[side], add);
		set(x + SIDE_DX[side], y + SIDE_DY[side], SIDES[side + 2 & 3], add);
	}

	/** Marks (or clears) the sizeX by sizeY tiles of a location whose south-west tile is (x, y). */
	void setOccupied(int x, int y, int sizeX, int sizeY, boolean add) {
		for (int dx = 0; dx < sizeX; ++dx) {
			for (int dy = 0; dy < sizeY; ++dy) {
				set(x + dx, y + dy, OCCUPIED, add);
			}
		}
	}

	/**
	 * Adds or removes the collision of a location of the given type (0..22) and rotation: walls
	 * (types 0..3) on their sides, every other type but floor decorations (22) and wall
	 * decorations (4..8) on its footprint, turned by rotation.
	 */
	void setLocation(int x, int y, int type, int rotation, int sizeX, int sizeY, boolean add) {
		// Types 4..8 and 22 match neither branch and change nothing.
		if (type <= 3) {
			setWall(x, y, type, rotation, add);
		} else if (type >= 9 && type != 22) {
			// An odd rotation swaps the footprint: a 3x1 location at rotation 1 covers 1x3 tiles.
			boolean turned = (rotation & 1) == 1;
			setOccupied(x, y, turned ? sizeY : sizeX, turned ? sizeX : sizeY, add);
		}
	}

	private void set(int x, int y, int bit, boolean add) {
		// Tiles off the map are ignored, so a wall on the map edge marks only the inner tile.
		if (x < 0 || y < 0 || x >= 104 || y >= 104) {
			return;
		}
		if (add) {
			flags[x][y] |= bit;
		} else {
			flags[x][y] &= ~bit;
		}
	}

	/** Whether one step from (x, y) by (dx, dy), each -1..1, is free of walls and blocked tiles. */
	boolean canStep(int x, int y, int dx, int dy) {
		int toX = x + dx;
		int toY = y + dy;
		// Leaving the map is never a free step.
		if (toX < 0 || toY < 0 || toX >= 104 || toY >= 104) {
			return false;
		}
		if (dx != 0 && dy != 0) {
			// The corner of the tile entered that faces the step, then both sides around it.
			int corner = dx < 0 ? (dy < 0 ? 1 : 2) : (dy < 0 ? 0 : 3);
			// Every recursive call is a straight step, so the recursion stops one level down.
			return (flags[toX][toY] & CORNERS[corner]) == 0 && canStep(x, y, dx, 0) && canStep(x, y, 0, dy) && canStep(x + dx, y, 0, dy)
					&& canStep(x, y + dy, dx, 0);
		}
		// The tile entered must not carry the wall on the side the step comes through.
		int side = dx < 0 ? 2 : dx > 0 ? 0 : dy < 0 ? 1 : 3;
		// Example: dx 1 enters through the target's west side and tests BLOCKED | 0x80.
		return (flags[toX][toY] & (BLOCKED | SIDES[side])) == 0;
	}

	/**
	 * Blocks the floor of every tile whose setting (TileSettings.flags) has bit 1; a tile under a
	 * bridge (bit 2 on plane 1) is walked on the plane below.
	 */
	static void applyTileSettings(TileLayer[] layers) {
		for (int plane = 0; plane < 4; ++plane) {
			for (int x = 0; x < 104; ++x) {
				for (int y = 0; y < 104; ++y) {
					if ((TileSettings.flags[plane][x][y] & 1) != 0) {
						// The bridge bit is read from plane 1 whatever plane is tested; on plane 0
						// under a bridge walked is -1 and the tile is skipped.
						int walked = (TileSettings.flags[1][x][y] & 2) != 0 ? plane - 1 : plane;
						if (walked >= 0) {
							layers[walked].blockFloor(x, y);
						}
					}
				}
			}
		}
	}
}
