/**
 * A lit model ready to be placed in the scene: vertices, triangles with one shaded colour each,
 * and the vertex/face label groups that sequence frames (Frame, via FrameSet) move. Models built
 * by ModelBuilder.light are shared through caches, so every change goes to a copy (copy,
 * copyAlternate) and the cached source stays as it is.
 *
 * The drawing side (renderAtPosition, render, renderOrthographic) is the renderer stand-in's:
 * flat-shaded triangles, far faces first; the statics hover* and mouse* are the picking state the
 * scene drawing fills and the menu code reads.
 */
public class Model3 extends Animable {
	/** Whether the mouse is inside the 3D viewport this frame (set by MapScene.renderScene). */
	public static boolean mouseInViewport;
	/** Mouse position relative to the viewport. */
	public static int mouseX;
	public static int mouseY;
	/** Uids of the models under the mouse, filled by the scene drawing; hoverCount of them are valid. */
	public static int[] hoverUids = new int[1000];
	public static int hoverCount;

	int vertexCount;
	int[] verticesX;
	int[] verticesY;
	int[] verticesZ;
	int faceCount;
	int[] faceVertexA;
	int[] faceVertexB;
	int[] faceVertexC;
	/** Shaded colour (HSL, 16 bits) of each face. */
	int[] faceColors;
	/** Transparency of each face, 0 = opaque; null when every face is opaque. */
	int[] faceAlphas;
	/** Texture id of each face, -1 for none; null when untextured. */
	int[] faceTextures;
	/** For each vertex label, the vertices carrying it (from ModelBuilder). */
	int[][] vertexGroups;
	/** For each face label, the faces carrying it. */
	int[][] faceGroups;

	/** Height above the base (the negated lowest y), stored times the inverse of 1745582025. */
	public int modelHeight;
	int minY;
	int maxY;
	int radius;
	boolean boundsComputed;

	/** Scratch origin for Frame transforms. */
	static int originX;
	static int originY;
	static int originZ;

	public Model3() {
	}

	/**
	 * A copy whose vertex positions can be changed without touching this model. The face arrays
	 * are shared, and so are the alphas when shareAlpha is true (the frame to apply leaves them
	 * alone); otherwise the alphas are copied too.
	 */
	public Model3 copy(boolean shareAlpha) {
		Model3 result = new Model3();
		copyInto(result, shareAlpha);
		return result;
	}

	/** Same as copy; used for walls, whose models are copied the same way. */
	public Model3 copyAlternate(boolean shareAlpha) {
		return copy(shareAlpha);
	}

	void copyInto(Model3 result, boolean shareAlpha) {
		result.vertexCount = vertexCount;
		// Only vertex positions are cloned, since every transform here writes them. Faces,
		// colours, textures and groups stay shared with the source.
		result.verticesX = verticesX.clone();
		result.verticesY = verticesY.clone();
		result.verticesZ = verticesZ.clone();
		result.faceCount = faceCount;
		result.faceVertexA = faceVertexA;
		result.faceVertexB = faceVertexB;
		result.faceVertexC = faceVertexC;
		result.faceColors = faceColors;
		result.faceTextures = faceTextures;
		// Type 5 transforms write faceAlphas, so a frame that has them needs its own copy
		// (shareAlpha false).
		if (shareAlpha || null == faceAlphas) {
			result.faceAlphas = faceAlphas;
		} else {
			result.faceAlphas = faceAlphas.clone();
		}
		result.vertexGroups = vertexGroups;
		result.faceGroups = faceGroups;
		// boundsComputed is not copied, so the copy works out its own bounds.
		result.renderFlags = renderFlags;
	}

	/** Applies one frame of a frame set; a missing frame set or frame -1 leaves the model as it is. */
	public void applyFrame(FrameSet frames, int frame) {
		// Without label groups, no transform can find its vertices.
		if (null == vertexGroups || null == frames || -1 == frame) {
			return;
		}
		Frame f = frames.frames[frame];
		if (null == f) {
			return;
		}
		applyFrame(f, null, false);
	}

	/**
	 * Applies the primary frame to the labels listed in mask (ascending, ended by 9999999) and
	 * the secondary frame to every other label. A null mask applies the primary frame alone.
	 */
	public void applyFrameBlend(FrameSet primary, int primaryFrame, FrameSet secondary, int secondaryFrame, int[] mask) {
		if (-1 == primaryFrame) {
			return;
		}
		// Without a mask or a second frame, the primary frame covers every label.
		if (null == mask || -1 == secondaryFrame) {
			applyFrame(primary, primaryFrame);
			return;
		}
		if (null == vertexGroups) {
			return;
		}
		Frame first = primary.frames[primaryFrame];
		Frame second = secondary.frames[secondaryFrame];
		if (null != first) {
			// The primary frame runs first over the masked labels, then the secondary over the
			// rest. Each works on the positions the other left.
			applyFrame(first, mask, true);
		}
		if (null != second) {
			applyFrame(second, mask, false);
		}
	}

	/** Runs the frame's transforms; with a mask, only labels inside (or outside) it are touched. */
	void applyFrame(Frame frame, int[] mask, boolean insideMask) {
		TextureKeys base = frame.base;
		// Each frame starts from origin (0, 0, 0), so a rotation with no type 0 before it turns
		// about the model origin, not a previous frame's.
		originX = 0;
		originY = 0;
		originZ = 0;
		for (int i = 0; i < frame.count; ++i) {
			int transform = frame.transforms[i];
			int type = base.types[transform];
			int[] labels = base.labels[transform];
			// Type 0 always runs, mask or not, so the origin is set for the rotations and scales
			// that follow.
			if (null != mask && type != 0) {
				if (inMask(labels, mask) != insideMask) {
					continue;
				}
			}
			transform(type, labels, frame.dx[i], frame.dy[i], frame.dz[i]);
		}
	}

	static boolean inMask(int[] labels, int[] mask) {
		for (int label : labels) {
			for (int m : mask) {
				if (m == label) {
					return true;
				}
				// This relies on mask being ascending: a larger entry ends the scan for this
				// label, and 9999999 ends it for any label. Labels {4} against mask {1, 3, 7,
				// 9999999} stop at 7 and give false.
				if (m > label) {
					break;
				}
			}
		}
		return false;
	}

	/**
	 * One transform over the vertices (or faces) of the given labels. Type 0 sets the origin to
	 * their centre plus the offset, 1 translates, 2 rotates about the origin (angles in 1/256 of a
	 * turn, applied z, x, then y), 3 scales about the origin (128 = unchanged), 5 adds dx to the
	 * alpha of the labelled faces.
	 */
	void transform(int type, int[] labels, int dx, int dy, int dz) {
		if (0 == type) {
			int count = 0;
			originX = 0;
			originY = 0;
			originZ = 0;
			for (int label : labels) {
				// Labels without a group are skipped, here and below.
				if (label < vertexGroups.length) {
					for (int v : vertexGroups[label]) {
						originX += verticesX[v];
						originY += verticesY[v];
						originZ += verticesZ[v];
						++count;
					}
				}
			}
			if (count > 0) {
				// This is an integer average: x values 10, 20 and 31 give 61 / 3 = 20, plus dx.
				originX = originX / count + dx;
				originY = originY / count + dy;
				originZ = originZ / count + dz;
			} else {
				// With no vertices found, the offset alone becomes the origin.
				originX = dx;
				originY = dy;
				originZ = dz;
			}
		} else if (1 == type || 2 == type || 3 == type) {
			for (int label : labels) {
				if (label >= vertexGroups.length) {
					continue;
				}
				for (int v : vertexGroups[label]) {
					if (1 == type) {
						verticesX[v] += dx;
						verticesY[v] += dy;
						verticesZ[v] += dz;
					} else if (2 == type) {
						int x = verticesX[v] - originX;
						int y = verticesY[v] - originY;
						int z = verticesZ[v] - originZ;
						// Only the low 8 bits count: 64 is a quarter turn and 128 a half.
						double ax = (dx & 255) * Math.PI / 128;
						double ay = (dy & 255) * Math.PI / 128;
						double az = (dz & 255) * Math.PI / 128;
						// Each step rounds to whole units, so the order z, x, y affects the result
						// and must stay.
						if (0 != az) {
							int nx = (int) Math.round(x * Math.cos(az) + y * Math.sin(az));
							y = (int) Math.round(y * Math.cos(az) - x * Math.sin(az));
							x = nx;
						}
						if (0 != ax) {
							int ny = (int) Math.round(y * Math.cos(ax) - z * Math.sin(ax));
							z = (int) Math.round(y * Math.sin(ax) + z * Math.cos(ax));
							y = ny;
						}
						if (0 != ay) {
							int nx = (int) Math.round(x * Math.cos(ay) + z * Math.sin(ay));
							z = (int) Math.round(z * Math.cos(ay) - x * Math.sin(ay));
							x = nx;
						}
						verticesX[v] = x + originX;
						verticesY[v] = y + originY;
						verticesZ[v] = z + originZ;
					} else {
						// Integer division truncates toward zero: 256 doubles the distance from
						// the origin, and 64 halves it.
						verticesX[v] = (verticesX[v] - originX) * dx / 128 + originX;
						verticesY[v] = (verticesY[v] - originY) * dy / 128 + originY;
						verticesZ[v] = (verticesZ[v] - originZ) * dz / 128 + originZ;
					}
				}
			}
		} else if (5 == type && null != faceGroups && null != faceAlphas) {
			for (int label : labels) {
				if (label >= faceGroups.length) {
					continue;
				}
				for (int f : faceGroups[label]) {
					// Alphas are clamped to 0..255. Models whose faces are all opaque have no
					// alphas and ignore type 5.
					faceAlphas[f] = Math.max(0, Math.min(255, faceAlphas[f] + dx));
				}
			}
		}
		// Every transform can move vertices, so the bounds must be recomputed.
		boundsComputed = false;
	}

	/** Quarter turn about the vertical axis. */
	public void rotate90() {
		for (int v = 0; v < vertexCount; ++v) {
			int x = verticesX[v];
			// (x, z) becomes (z, -x), so (1, 0, 0) ends at (0, 0, -1). Four calls return to the
			// start.
			verticesX[v] = verticesZ[v];
			verticesZ[v] = -x;
		}
		boundsComputed = false;
	}

	public void rotate180() {
		for (int v = 0; v < vertexCount; ++v) {
			verticesX[v] = -verticesX[v];
			verticesZ[v] = -verticesZ[v];
		}
		boundsComputed = false;
	}

	public void rotate270() {
		for (int v = 0; v < vertexCount; ++v) {
			int z = verticesZ[v];
			verticesZ[v] = verticesX[v];
			verticesX[v] = -z;
		}
		boundsComputed = false;
	}

	/** Pitch rotation about the x axis by angle (2048 units a turn), as projectiles use. */
	public void rotateX(int angle) {
		// 512 is a quarter turn. Sine and cosine are in 16.16 fixed point, so y and z must stay
		// within ±32767 for the products to fit in an int.
		double a = (angle & 2047) * Math.PI / 1024;
		int sin = (int) Math.round(Math.sin(a) * 65536);
		int cos = (int) Math.round(Math.cos(a) * 65536);
		for (int v = 0; v < vertexCount; ++v) {
			int y = verticesY[v];
			int z = verticesZ[v];
			verticesY[v] = y * cos - z * sin >> 16;
			verticesZ[v] = y * sin + z * cos >> 16;
		}
		boundsComputed = false;
	}

	/** Scales about the origin, 128 = unchanged. */
	public void scale(int x, int y, int z) {
		for (int v = 0; v < vertexCount; ++v) {
			// Integer division truncates toward zero: 64 halves and 256 doubles.
			verticesX[v] = verticesX[v] * x / 128;
			verticesY[v] = verticesY[v] * y / 128;
			verticesZ[v] = verticesZ[v] * z / 128;
		}
		boundsComputed = false;
	}

	/** Moves every vertex by (x, y, z). */
	public void translate(int x, int y, int z) {
		for (int v = 0; v < vertexCount; ++v) {
			verticesX[v] += x;
			verticesY[v] += y;
			verticesZ[v] += z;
		}
		boundsComputed = false;
	}

	/** Computes minY, maxY, radius and modelHeight (the height above the lowest vertex, y is down). */
	public void computeBounds() {
		if (boundsComputed) {
			return;
		}
		// Starting at 0 keeps the origin inside the range, so modelHeight is never negative.
		minY = 0;
		maxY = 0;
		int maxRadius = 0;
		for (int v = 0; v < vertexCount; ++v) {
			int x = verticesX[v];
			int y = verticesY[v];
			int z = verticesZ[v];
			if (y < minY) {
				minY = y;
			}
			if (y > maxY) {
				maxY = y;
			}
			int r = x * x + z * z;
			if (r > maxRadius) {
				maxRadius = r;
			}
		}
		// This is the horizontal radius only, rounded up unless exact: a squared radius of 50
		// gives 8, and 49 gives 7.
		radius = (int) (Math.sqrt(maxRadius) + 0.99);
		modelHeight = -minY * 1535529593;
		boundsComputed = true;
	}

	@Override
	protected Model3 getModel(int guard) {
		return this;
	}

	/** Screen x, screen y and depth of each vertex for the draw in progress (renderer stand-in). */
	static int[] screenX = new int[0];
	static int[] screenY = new int[0];
	static int[] depths = new int[0];

	/**
	 * Draws the model in the scene. (x, y, z) is its origin relative to the camera (x east, y
	 * down, z north); the model turns by orientation about the vertical, then the camera's yaw
	 * and pitch (as sines and cosines) turn the whole. With the mouse in the viewport, a tag
	 * other than -1 goes to hoverUids when the mouse lies on one of the drawn faces.
	 */
	@Override
	void renderAtPosition(int orientation, int pitchSin, int pitchCos, int yawSin, int yawCos, int x, int y, int z, int tag) {
		// The screen buffers are shared static arrays, so each draw overwrites the previous
		// model's values.
		prepare();
		int sin = Rasterizer3D.SINE[orientation & 2047];
		int cos = Rasterizer3D.COSINE[orientation & 2047];
		for (int v = 0; v < vertexCount; ++v) {
			int vx = verticesX[v];
			int vz = verticesZ[v];
			// The sine and cosine tables are scaled by 65536, hence the >> 16.
			if (0 != orientation) {
				int turned = vz * sin + vx * cos >> 16;
				vz = vz * cos - vx * sin >> 16;
				vx = turned;
			}
			vx += x;
			int vy = verticesY[v] + y;
			vz += z;
			// Yaw about the vertical comes first, then pitch tilts y and depth. The resulting z is
			// the depth that project divides by.
			int turned = vz * yawSin + vx * yawCos >> 16;
			vz = vz * yawCos - vx * yawSin >> 16;
			vx = turned;
			turned = vy * pitchCos - vz * pitchSin >> 16;
			vz = vy * pitchSin + vz * pitchCos >> 16;
			project(v, vx, turned, vz, 0);
		}
		drawFaces(tag);
	}

	/**
	 * Draws the model seen by a camera at the origin looking north, as item icons and interface
	 * models do: it turns by roll (about the view axis), then by orientation + yaw about the
	 * vertical, moves by (x, y, z) and is then tilted by pitch about the east axis.
	 */
	public void render(int orientation, int yaw, int roll, int pitch, int x, int y, int z) {
		renderFixed(orientation, yaw, roll, pitch, x, y, z, 0);
	}

	/** Same with a projection that scales every depth as the given zoom distance. */
	public void renderOrthographic(int orientation, int yaw, int roll, int pitch, int x, int y, int z, int zoom) {
		// Zoom is at least 1, since 0 would make project divide by each vertex's own depth.
		renderFixed(orientation, yaw, roll, pitch, x, y, z, Math.max(zoom, 1));
	}

	private void renderFixed(int orientation, int yaw, int roll, int pitch, int x, int y, int z, int zoom) {
		prepare();
		int turn = orientation + yaw & 2047;
		for (int v = 0; v < vertexCount; ++v) {
			int vx = verticesX[v];
			int vy = verticesY[v];
			int vz = verticesZ[v];
			if (0 != (roll & 2047)) {
				int turned = vy * Rasterizer3D.SINE[roll & 2047] + vx * Rasterizer3D.COSINE[roll & 2047] >> 16;
				vy = vy * Rasterizer3D.COSINE[roll & 2047] - vx * Rasterizer3D.SINE[roll & 2047] >> 16;
				vx = turned;
			}
			if (0 != turn) {
				int turned = vz * Rasterizer3D.SINE[turn] + vx * Rasterizer3D.COSINE[turn] >> 16;
				vz = vz * Rasterizer3D.COSINE[turn] - vx * Rasterizer3D.SINE[turn] >> 16;
				vx = turned;
			}
			vx += x;
			vy += y;
			vz += z;
			int sin = Rasterizer3D.SINE[pitch & 2047];
			int cos = Rasterizer3D.COSINE[pitch & 2047];
			int turned = vy * cos - vz * sin >> 16;
			vz = vy * sin + vz * cos >> 16;
			project(v, vx, turned, vz, zoom);
		}
		drawFaces(-1);
	}

	private void prepare() {
		if (screenX.length < vertexCount) {
			screenX = new int[vertexCount];
			screenY = new int[vertexCount];
			depths = new int[vertexCount];
		}
	}

	/** Projects one camera-space vertex; zoom 0 divides by its own depth, else by zoom. */
	private static void project(int v, int x, int y, int depth, int zoom) {
		depths[v] = depth;
		int divisor = 0 == zoom ? depth : zoom;
		// Vertices nearer than 50 keep their old screen position. drawFaces drops every face
		// touching one of them, using its depth.
		if (divisor < 50) {
			return;
		}
		// The << 9 is a focal length of 512: x 100 at depth 512 lands 100 pixels from the centre.
		screenX[v] = Rasterizer3D.centerX + (x << 9) / divisor;
		screenY[v] = Rasterizer3D.centerY + (y << 9) / divisor;
	}

	/** Fills the projected faces far to near, each in its flat colour, and records the hover. */
	private void drawFaces(int tag) {
		Integer[] order = new Integer[faceCount];
		int[] faceDepth = new int[faceCount];
		int visible = 0;
		for (int f = 0; f < faceCount; ++f) {
			int a = faceVertexA[f];
			int b = faceVertexB[f];
			int c = faceVertexC[f];
			if (depths[a] < 50 || depths[b] < 50 || depths[c] < 50) {
				continue;
			}
			// The sum of three depths stands for the face's distance. Sorting it descending paints
			// far faces first, so near ones cover them.
			faceDepth[f] = depths[a] + depths[b] + depths[c];
			order[visible++] = f;
		}
		java.util.Arrays.sort(order, 0, visible, (p, q) -> faceDepth[q] - faceDepth[p]);
		boolean hovered = false;
		for (int i = 0; i < visible; ++i) {
			int f = order[i];
			int a = faceVertexA[f];
			int b = faceVertexB[f];
			int c = faceVertexC[f];
			// Only the low 16 bits form the HSL index into colorPalette.
			int hsl = faceColors[f] & 0xffff;
			if (null != faceTextures && -1 != faceTextures[f]) {
				hsl = Rasterizer3D.provider.shade(faceTextures[f], hsl);
			}
			Rasterizer3D.alpha = null == faceAlphas ? 0 : faceAlphas[f] & 255;
			Rasterizer3D.prepareTriangle(screenX[a], screenX[b], screenX[c]);
			Rasterizer3D.fillTriangle(screenY[a], screenY[b], screenY[c], screenX[a], screenX[b], screenX[c],
					Rasterizer3D.colorPalette[hsl]);
			// Every drawn face is tested, covered or not. A model is recorded once however many of
			// its faces hold the mouse, and tag -1 never is.
			if (!hovered && -1 != tag && mouseInViewport
					&& contains(mouseX, mouseY, screenX[a], screenY[a], screenX[b], screenY[b], screenX[c], screenY[c])) {
				hovered = true;
			}
		}
		// Alpha is reset so later drawing is not left transparent.
		Rasterizer3D.alpha = 0;
		// Uids past the 1000th are dropped.
		if (hovered && hoverCount < hoverUids.length) {
			hoverUids[hoverCount++] = tag;
		}
	}

	/** Whether the point lies inside (or on) the triangle. */
	static boolean contains(int px, int py, int ax, int ay, int bx, int by, int cx, int cy) {
		// Longs keep the products from overflowing for distant screen points.
		long d1 = (long) (px - bx) * (ay - by) - (long) (ax - bx) * (py - by);
		long d2 = (long) (px - cx) * (by - cy) - (long) (bx - cx) * (py - cy);
		long d3 = (long) (px - ax) * (cy - ay) - (long) (cx - ax) * (py - ay);
		boolean negative = d1 < 0 || d2 < 0 || d3 < 0;
		boolean positive = d1 > 0 || d2 > 0 || d3 > 0;
		// The point is inside when the three signs agree, for either winding. A zero agrees with
		// both signs, so edges and corners count as inside.
		return !(negative && positive);
	}
}
