/**
 * An unlit model as stored in the cache: vertices, triangles with an HSL colour (16 bits: hue 6,
 * saturation 3, lightness 7), optional alphas and textures, and vertex/face labels for frames.
 * Parts merge into one builder (body parts, NPC models), are recoloured/retextured, then lit
 * into a Model3.
 *
 * File layout (an opcode stream ended by 0, in the style of the definition files):
 * 1: u16 n, n x (s16 x, s16 y, s16 z) vertices; 2: u16 n, n x (u16 a, u16 b, u16 c, u16 colour)
 * faces; 3: u8 label per vertex; 4: u8 label per face; 5: u8 alpha per face; 6: u16 texture per
 * face (65535 = none). 3..6 come after 1 and 2.
 */
public class ModelBuilder {
	int vertexCount;
	int[] verticesX;
	int[] verticesY;
	int[] verticesZ;
	int[] vertexLabels;
	int faceCount;
	int[] faceVertexA;
	int[] faceVertexB;
	int[] faceVertexC;
	short[] faceColors;
	int[] faceAlphas;
	short[] faceTextures;
	int[] faceLabels;

	ModelBuilder() {
		// The axes share one empty array until opcode 1 replaces them. A builder with no vertices
		// still has non-null arrays for merging and lighting.
		verticesX = verticesY = verticesZ = new int[0];
		faceVertexA = faceVertexB = faceVertexC = new int[0];
		faceColors = new short[0];
	}

	/** Reads and decodes one model file, or null when the store does not have it (yet). */
	public static ModelBuilder load(FileStore store, int group, int file) {
		byte[] data = store.readFile(group, file, -2110501481);
		if (null == data) {
			return null;
		}
		return new ModelBuilder(data);
	}

	ModelBuilder(byte[] data) {
		// Runs this() first, so a file without opcode 1 or 2 leaves zero counts and empty arrays.
		this();
		PacketBuffer buffer = new PacketBuffer(data);
		while (true) {
			int opcode = buffer.readUnsignedByte(-1716897381);
			if (0 == opcode) {
				break;
			}
			if (1 == opcode) {
				vertexCount = buffer.readUnsignedShort((byte) 125);
				verticesX = new int[vertexCount];
				verticesY = new int[vertexCount];
				verticesZ = new int[vertexCount];
				for (int v = 0; v < vertexCount; ++v) {
					// The cast to short gives a signed coordinate: a stored 65535 becomes -1.
					verticesX[v] = (short) buffer.readUnsignedShort((byte) 125);
					verticesY[v] = (short) buffer.readUnsignedShort((byte) 125);
					verticesZ[v] = (short) buffer.readUnsignedShort((byte) 125);
				}
			} else if (2 == opcode) {
				faceCount = buffer.readUnsignedShort((byte) 125);
				faceVertexA = new int[faceCount];
				faceVertexB = new int[faceCount];
				faceVertexC = new int[faceCount];
				faceColors = new short[faceCount];
				for (int f = 0; f < faceCount; ++f) {
					faceVertexA[f] = buffer.readUnsignedShort((byte) 125);
					faceVertexB[f] = buffer.readUnsignedShort((byte) 125);
					faceVertexC[f] = buffer.readUnsignedShort((byte) 125);
					// Colours above 32767 are stored as negative shorts. Readers mask them with
					// 0xffff, as light does.
					faceColors[f] = (short) buffer.readUnsignedShort((byte) 125);
				}
			} else if (3 == opcode) {
				// Sized by the vertexCount from opcode 1. If opcode 1 has not come yet, this reads
				// nothing.
				vertexLabels = new int[vertexCount];
				for (int v = 0; v < vertexCount; ++v) {
					vertexLabels[v] = buffer.readUnsignedByte(-1716897381);
				}
			} else if (4 == opcode) {
				faceLabels = new int[faceCount];
				for (int f = 0; f < faceCount; ++f) {
					faceLabels[f] = buffer.readUnsignedByte(-1716897381);
				}
			} else if (5 == opcode) {
				faceAlphas = new int[faceCount];
				for (int f = 0; f < faceCount; ++f) {
					faceAlphas[f] = buffer.readUnsignedByte(-1716897381);
				}
			} else if (6 == opcode) {
				faceTextures = new short[faceCount];
				for (int f = 0; f < faceCount; ++f) {
					faceTextures[f] = (short) buffer.readUnsignedShort((byte) 125);
				}
			}
		}
	}

	/** Merges the first count parts (null parts are skipped) into one model. */
	public ModelBuilder(ModelBuilder[] parts, int count) {
		this();
		// First pass: sum the counts and note which optional arrays any part has. The merged model
		// gets an optional array when at least one part has it.
		boolean labels = false;
		boolean faceLabelled = false;
		boolean alphas = false;
		boolean textures = false;
		for (int i = 0; i < count; ++i) {
			ModelBuilder part = parts[i];
			if (null != part) {
				vertexCount += part.vertexCount;
				faceCount += part.faceCount;
				labels |= null != part.vertexLabels;
				faceLabelled |= null != part.faceLabels;
				alphas |= null != part.faceAlphas;
				textures |= null != part.faceTextures;
			}
		}
		verticesX = new int[vertexCount];
		verticesY = new int[vertexCount];
		verticesZ = new int[vertexCount];
		vertexLabels = labels ? new int[vertexCount] : null;
		faceVertexA = new int[faceCount];
		faceVertexB = new int[faceCount];
		faceVertexC = new int[faceCount];
		faceColors = new short[faceCount];
		faceLabels = faceLabelled ? new int[faceCount] : null;
		faceAlphas = alphas ? new int[faceCount] : null;
		faceTextures = textures ? new short[faceCount] : null;
		// v0 and f0 are where the current part's vertices and faces start in the merged arrays.
		int v0 = 0;
		int f0 = 0;
		for (int i = 0; i < count; ++i) {
			ModelBuilder part = parts[i];
			if (null == part) {
				continue;
			}
			for (int v = 0; v < part.vertexCount; ++v) {
				verticesX[v0 + v] = part.verticesX[v];
				verticesY[v0 + v] = part.verticesY[v];
				verticesZ[v0 + v] = part.verticesZ[v];
				if (null != part.vertexLabels) {
					vertexLabels[v0 + v] = part.vertexLabels[v];
				}
			}
			for (int f = 0; f < part.faceCount; ++f) {
				// Face indices are shifted by v0 so they still point at this part's own vertices.
				// If the part's vertices start at 40, its vertex 3 becomes 43.
				faceVertexA[f0 + f] = part.faceVertexA[f] + v0;
				faceVertexB[f0 + f] = part.faceVertexB[f] + v0;
				faceVertexC[f0 + f] = part.faceVertexC[f] + v0;
				faceColors[f0 + f] = part.faceColors[f];
				// A part without labels or alphas leaves 0 in its slots.
				if (null != faceLabels && null != part.faceLabels) {
					faceLabels[f0 + f] = part.faceLabels[f];
				}
				if (null != faceAlphas && null != part.faceAlphas) {
					faceAlphas[f0 + f] = part.faceAlphas[f];
				}
				if (null != faceTextures) {
					// A part without textures gets -1 (none), so its faces stay untextured when
					// another part is textured.
					faceTextures[f0 + f] = null != part.faceTextures ? part.faceTextures[f] : -1;
				}
			}
			v0 += part.vertexCount;
			f0 += part.faceCount;
		}
	}

	/** A copy whose vertices and colours can change without touching this builder. */
	public ModelBuilder copy() {
		ModelBuilder[] one = { this };
		// Goes through the merge, so every array of the copy is newly allocated.
		return new ModelBuilder(one, 1);
	}

	public void recolor(short from, short to) {
		for (int f = 0; f < faceCount; ++f) {
			// Compares signed shorts, so from must be given in the same form: colour 65535 is
			// (short) 0xffff.
			if (faceColors[f] == from) {
				faceColors[f] = to;
			}
		}
	}

	public void retexture(short from, short to) {
		if (null == faceTextures) {
			return;
		}
		for (int f = 0; f < faceCount; ++f) {
			if (faceTextures[f] == from) {
				faceTextures[f] = to;
			}
		}
	}

	/**
	 * Applies a definition's recolour and retexture pairs (from[i] becomes to[i]) to builder;
	 * either pair of arrays may be null (builder is only touched when there is a pair).
	 */
	static void applyReplacements(ModelBuilder builder, short[] recolorFrom, short[] recolorTo, short[] retextureFrom,
			short[] retextureTo) {
		if (null != recolorFrom) {
			for (int i = 0; i < recolorFrom.length; ++i) {
				// The to array must be at least as long as the from array. Pairs apply in order,
				// so a later pair also acts on colours an earlier pair produced.
				builder.recolor(recolorFrom[i], recolorTo[i]);
			}
		}
		if (null != retextureFrom) {
			for (int i = 0; i < retextureFrom.length; ++i) {
				builder.retexture(retextureFrom[i], retextureTo[i]);
			}
		}
	}

	/**
	 * Reads a definition's recolour (opcode 40) or retexture (41) field: u8 n, n x (u16 from,
	 * u16 to). Returns { from, to }.
	 */
	static short[][] readReplacements(PacketBuffer buffer) {
		// n is 0 to 255. With n 0, both arrays are empty.
		int n = buffer.readUnsignedByte(-1716897381);
		short[] from = new short[n];
		short[] to = new short[n];
		for (int i = 0; i < n; ++i) {
			// Cast to short to match the form of faceColors and faceTextures, so the == checks in
			// recolor and retexture find them.
			from[i] = (short) buffer.readUnsignedShort((byte) 125);
			to[i] = (short) buffer.readUnsignedShort((byte) 125);
		}
		return new short[][] { from, to };
	}

	public void rotate90() {
		for (int v = 0; v < vertexCount; ++v) {
			// x takes z and z takes -x: (10, y, 0) becomes (0, y, -10).
			int x = verticesX[v];
			verticesX[v] = verticesZ[v];
			verticesZ[v] = -x;
		}
	}

	public void scale(int x, int y, int z) {
		for (int v = 0; v < vertexCount; ++v) {
			// 128 is unit scale. Multiplying before dividing keeps precision, and the division
			// truncates toward zero: 3 * 100 / 128 = 2 and -3 * 100 / 128 = -2.
			verticesX[v] = verticesX[v] * x / 128;
			verticesY[v] = verticesY[v] * y / 128;
			verticesZ[v] = verticesZ[v] * z / 128;
		}
	}

	public void translate(int x, int y, int z) {
		for (int v = 0; v < vertexCount; ++v) {
			verticesX[v] += x;
			verticesY[v] += y;
			verticesZ[v] += z;
		}
	}

	/** Mirrors the model in z (locations placed mirrored). */
	public void mirror() {
		for (int v = 0; v < vertexCount; ++v) {
			// Negating one axis reverses each face's winding. Swapping A and C restores it, so the
			// normal computed in light keeps its side.
			verticesZ[v] = -verticesZ[v];
		}
		int[] swap = faceVertexA;
		faceVertexA = faceVertexC;
		faceVertexC = swap;
	}

	/**
	 * Flat-shades each face and returns the lit model. A face's lightness is scaled by
	 * ambient/64 plus the light's share: contrast/1024 times the cosine between the face normal and
	 * the light direction (x, y, z). Labels become the vertex/face groups frames act on.
	 */
	public Model3 light(int ambient, int contrast, int lightX, int lightY, int lightZ) {
		Model3 model = new Model3();
		model.vertexCount = vertexCount;
		// Every array is cloned, so changing the lit model never reaches this builder.
		model.verticesX = verticesX.clone();
		model.verticesY = verticesY.clone();
		model.verticesZ = verticesZ.clone();
		model.faceCount = faceCount;
		model.faceVertexA = faceVertexA.clone();
		model.faceVertexB = faceVertexB.clone();
		model.faceVertexC = faceVertexC.clone();
		model.faceAlphas = null == faceAlphas ? null : faceAlphas.clone();
		if (null != faceTextures) {
			model.faceTextures = new int[faceCount];
			for (int f = 0; f < faceCount; ++f) {
				// -1 stays -1 (none). Other ids are widened unsigned, so 65534 stays 65534 rather
				// than -2.
				model.faceTextures[f] = faceTextures[f] == -1 ? -1 : faceTextures[f] & 0xffff;
			}
		}
		model.faceColors = new int[faceCount];
		// Computed in double because the squared components can overflow int.
		double lightLength = Math.sqrt((double) lightX * lightX + (double) lightY * lightY + (double) lightZ * lightZ);
		for (int f = 0; f < faceCount; ++f) {
			int a = faceVertexA[f];
			int b = faceVertexB[f];
			int c = faceVertexC[f];
			// Differences are held in long so the cross products below cannot overflow int.
			long ux = verticesX[b] - verticesX[a];
			long uy = verticesY[b] - verticesY[a];
			long uz = verticesZ[b] - verticesZ[a];
			long vx = verticesX[c] - verticesX[a];
			long vy = verticesY[c] - verticesY[a];
			long vz = verticesZ[c] - verticesZ[a];
			// The normal is (B - A) x (C - A), so its direction follows the A, B, C order.
			double nx = uy * vz - uz * vy;
			double ny = uz * vx - ux * vz;
			double nz = ux * vy - uy * vx;
			double length = Math.sqrt(nx * nx + ny * ny + nz * nz) * lightLength;
			// A face with a zero normal, or a zero light vector, gets cos 0 and so only ambient
			// light.
			double cos = length == 0 ? 0 : (nx * lightX + ny * lightY + nz * lightZ) / length;
			int colour = faceColors[f] & 0xffff;
			int lightness = colour & 127;
			// Lightness 64, ambient 64, contrast 512, cos 1 gives 64 * (1 + 0.5) = 96. Faces
			// turned away (cos < 0) get only ambient light.
			int lit = (int) (lightness * (ambient / 64.0 + Math.max(0, cos) * contrast / 1024.0));
			// The clamp keeps the result within the 7 lightness bits.
			lit = Math.max(2, Math.min(126, lit));
			// Keeps the hue and saturation bits and replaces only the lightness.
			model.faceColors[f] = colour & 0xff80 | lit;
		}
		model.vertexGroups = groups(vertexLabels, vertexCount);
		model.faceGroups = groups(faceLabels, faceCount);
		return model;
	}

	/** For each label value, the indices carrying it; null without labels. */
	static int[][] groups(int[] labels, int count) {
		if (null == labels) {
			return null;
		}
		// max starts at -1, so a count of 0 gives an empty result.
		int max = -1;
		for (int i = 0; i < count; ++i) {
			max = Math.max(max, labels[i]);
		}
		// A counting sort. Labels {2, 0, 2} give result[0] = {1}, result[1] = {} and result[2] =
		// {0, 2}.
		int[] sizes = new int[max + 1];
		for (int i = 0; i < count; ++i) {
			sizes[labels[i]]++;
		}
		int[][] result = new int[max + 1][];
		for (int l = 0; l <= max; ++l) {
			result[l] = new int[sizes[l]];
			// sizes is reused as the write position of each group.
			sizes[l] = 0;
		}
		for (int i = 0; i < count; ++i) {
			result[labels[i]][sizes[labels[i]]++] = i;
		}
		return result;
	}
}
