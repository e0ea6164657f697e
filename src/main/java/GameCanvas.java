/*
 * A canvas that forwards paint and update to a wrapped AWT component, with one pair of forwarders
 * that wraps runtime errors and a direct pair that does not. Static helpers sample terrain height
 * at a point given in scene units, and sleep for a number of milliseconds.
 */
import java.awt.Component;
import java.awt.Graphics;

import org.osbot.engine.canvas.BotCanvas;

public final class GameCanvas extends BotCanvas {

	GameCanvas(Component component) {
		wrappedComponent = component;
	}

	@Override
	public final void update(Graphics g) {
		try {
			wrappedComponent.update(g);
		} catch (RuntimeException e) {
			throw client.wrapError(e, "bv.update(" + ')');
		}
	}

	@Override
	public final void paint(Graphics g) {
		try {
			wrappedComponent.paint(g);
		} catch (RuntimeException e) {
			throw client.wrapError(e, "bv.paint(" + ')');
		}
	}

	static final int interpolateHeight(int x, int z, int y, int guard) {
		try {
			// Shifting right by 7 turns 128 units per tile into a tile index, so x=300 is tile 2
			// with fraction 44; tiles outside 0..103 give a height of 0.
			int tileX = x >> 7;
			int tileZ = z >> 7;

			if (tileX >= 0) {
				if (guard >= 1276608847) {
					throw new IllegalStateException();
				}
				// The corners at tileX+1 and tileZ+1 are read below, so each height plane needs at
				// least 105 entries per axis.
				if (tileZ >= 0 && tileX <= 103) {
					if (tileZ <= 103) {
						int plane = y;
						// When the plane-1 tile has flag bit value 2 set, a requested plane below
						// 3 takes its heights from the plane above.
						if (y < 3 && 2 == (TileSettings.flags[1][tileX][tileZ] & 2)) {
							plane = y + 1;
						}

						int fractionX = x & 127;
						int fractionZ = z & 127;

						// bilinear interpolation between the four corner heights of the tile
						return (TileHeights.heights[plane][tileX][tileZ] * (128 - fractionX) + fractionX * TileHeights.heights[plane][tileX + 1][tileZ] >> 7) * (128 - fractionZ) + fractionZ * (TileHeights.heights[plane][tileX][tileZ + 1] * (128 - fractionX) + fractionX * TileHeights.heights[plane][tileX + 1][tileZ + 1] >> 7) >> 7;
					}
					if (guard >= 1276608847) {
						throw new IllegalStateException();
					}
				}
			}

			return 0;
		} catch (RuntimeException e) {
			throw client.wrapError(e, "bv.ab(" + ')');
		}
	}

	public static final void sleepMillis(long time) {
		try {
			// A time of zero or less returns at once.
			if (time > 0L) {
				// A multiple of 10 is split into sleeps of time-1 ms and 1 ms. Each interruption
				// is caught and ignored, so a sleep may end early, and Thread.sleep has cleared
				// the interrupt status by then.
				if (time % 10L == 0L) {
					try {
						Thread.sleep(time - 1L);
					} catch (InterruptedException e) {}

					try {
						Thread.sleep(1L);
					} catch (InterruptedException e) {}
				} else {
					try {
						Thread.sleep(time);
					} catch (InterruptedException e) {}
				}
			}
		} catch (RuntimeException e) {
			throw client.wrapError(e, "bv.i(" + ')');
		}
	}

	public final void updateDirect(Graphics graphics) {
		wrappedComponent.update(graphics);
	}

	public final void paintDirect(Graphics graphics) {
		wrappedComponent.paint(graphics);
	}

	static final String MAIN_CACHE_FILE = "main_file_cache.idx255";

	static final int canvasFlags = 2;

	static CanvasHelper canvasHelper;

	static int canvasCounter;

	static Bitmap boldFont;

	static BlockDecoder canvasState;

	Component wrappedComponent;

	public static final int canvasMode = 2;
}
