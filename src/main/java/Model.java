/**
 * The location type (config group 6): walls, decorations, scenery and floor decorations placed
 * on the map (GameState.loadModel, SceneObjects.getDefinition). Fields read through a multiplier
 * are stored times its inverse.
 *
 * File layout (opcode stream ended by 0; unknown opcodes read nothing):
 * 1: u8 n, n x (u16 model, u8 location type) - a type of 255 fits every type;
 * 2: string name; 14: u8 size x; 15: u8 size y (both default 1); 24: u16 animation;
 * 29: s8 ambient; 39: s8 contrast; 30-34: actions (Labels.hiddenAction gives null);
 * 40: recolour, 41: retexture (u8 n, n x (u16 from, u16 to)); 60: u16 map icon;
 * 77: u16 varbit, u16 varp (65535 = none), u8 n, (n+1) x u16 variants (65535 = none).
 */
public class Model extends CacheNode {
	/** Config and model stores, set by AnimationSequence.setTargets. */
	static FileStore configStore;
	static FileStore modelStore;
	/** Low-detail mode, set with the stores. */
	static boolean flag;
	static LruCache cache = new LruCache(64);
	static LruCache modelCache = new LruCache(500);

	/** Read times 2039799471. */
	int id;
	public String name = "null";
	/** Footprint in tiles, read times 599975757 and 2041125445. */
	int sizeX = 926722437;
	int sizeY = 1572268173;
	int[] modelIds;
	int[] modelTypes;
	int animationId = -1;
	int ambient;
	int contrast;
	public String[] actions = new String[5];
	short[] recolorFrom;
	short[] recolorTo;
	short[] retextureFrom;
	short[] retextureTo;
	/** Map icon, read times 176614271; -1 for none. */
	int mapIconId = -1 * -369830785;
	int varbitId = -1;
	int varpIndex = -1;
	/** Location ids chosen by the varbit/varp value; null when the location does not change. */
	int[] variants;

	/** The location with this id (cached); a missing file gives defaults named "null". */
	public static Model get(int id) {
		Model definition = (Model) cache.getAndPromote(id);
		if (null != definition) {
			return definition;
		}
		definition = new Model();
		definition.id = id * -914933681;
		byte[] data = configStore.readFile(6, id, -2096748086);
		if (null != data) {
			definition.decode(new PacketBuffer(data));
		}
		// The definition is cached whether or not its file exists, so a missing id is not read
		// again.
		cache.putNode(definition, id);
		return definition;
	}

	void decode(PacketBuffer buffer) {
		while (true) {
			int opcode = buffer.readUnsignedByte(-1716897381);
			if (0 == opcode) {
				return;
			}
			if (1 == opcode) {
				// Each opcode 1 replaces the previous list. With n of 0, getTypeModel finds no
				// parts and gives null.
				int n = buffer.readUnsignedByte(-1716897381);
				modelIds = new int[n];
				modelTypes = new int[n];
				for (int i = 0; i < n; ++i) {
					modelIds[i] = buffer.readUnsignedShort((byte) 125);
					modelTypes[i] = buffer.readUnsignedByte(-1716897381);
				}
			} else if (2 == opcode) {
				name = buffer.readNullTerminatedString(192204310);
			} else if (14 == opcode) {
				sizeX = buffer.readUnsignedByte(-1716897381) * 926722437;
			} else if (15 == opcode) {
				sizeY = buffer.readUnsignedByte(-1716897381) * 1572268173;
			} else if (24 == opcode) {
				animationId = buffer.readUnsignedShort((byte) 125);
				// 65535 in the u16 means no animation.
				if (65535 == animationId) {
					animationId = -1;
				}
			} else if (29 == opcode) {
				ambient = buffer.readByteRaw(-1598661917);
			} else if (39 == opcode) {
				contrast = buffer.readByteRaw(-1598661917);
			} else if (opcode >= 30 && opcode < 35) {
				String action = buffer.readNullTerminatedString(192204310);
				// Hidden actions become null, so MinimapObjects sees no action in that slot.
				actions[opcode - 30] = action.equalsIgnoreCase(Labels.hiddenAction) ? null : action;
			} else if (40 == opcode || 41 == opcode) {
				// Both opcodes share one layout: the from-list is in pairs[0] and the to-list in
				// pairs[1].
				short[][] pairs = ModelBuilder.readReplacements(buffer);
				if (40 == opcode) {
					recolorFrom = pairs[0];
					recolorTo = pairs[1];
				} else {
					retextureFrom = pairs[0];
					retextureTo = pairs[1];
				}
			} else if (60 == opcode) {
				mapIconId = buffer.readUnsignedShort((byte) 125) * -369830785;
			} else if (77 == opcode) {
				varbitId = buffer.readUnsignedShort((byte) 125);
				if (65535 == varbitId) {
					varbitId = -1;
				}
				varpIndex = buffer.readUnsignedShort((byte) 125);
				if (65535 == varpIndex) {
					varpIndex = -1;
				}
				int n = buffer.readUnsignedByte(-1716897381);
				// There are n+1 entries, so a varbit or varp value of 0..n picks one. Values past
				// n resolve to no location.
				variants = new int[n + 1];
				for (int i = 0; i <= n; ++i) {
					variants[i] = buffer.readUnsignedShort((byte) 125);
					if (65535 == variants[i]) {
						variants[i] = -1;
					}
				}
			}
		}
	}

	/** The location this one currently shows, chosen by its varbit or varp; null for none. */
	Model resolveVariant(byte guard) {
		int index = -1;
		if (-1 != varbitId) {
			index = GameState.getVarbit(varbitId, (byte) 1);
		} else if (-1 != varpIndex) {
			index = VarpTable.values[varpIndex];
		}
		// With neither varbit nor varp set, index stays -1 and the test returns null before
		// variants is read.
		if (index < 0 || index >= variants.length || -1 == variants[index]) {
			return null;
		}
		return get(variants[index]);
	}

	/**
	 * The lit model for a location type (0..22) and rotation (0..3), shared through a cache; null
	 * while a model file is not loaded or when the location has none for this type.
	 */
	Model3 getTypeModel(int type, int rotation) {
		if (null == modelIds) {
			return null;
		}
		// The key packs the plain id from bit 10 up, the type in bits 3 to 7 and the rotation
		// below them. For example, id 5, type 10 and rotation 2 give 5120 + 80 + 2 = 5202.
		long key = ((long) (id * 2039799471) << 10) + (type << 3) + rotation;
		Model3 model = (Model3) modelCache.getAndPromote(key);
		if (null != model) {
			return model;
		}
		ModelBuilder[] parts = new ModelBuilder[modelIds.length];
		int n = 0;
		for (int i = 0; i < modelIds.length; ++i) {
			// Parts typed 255 join every type's model.
			if (modelTypes[i] == type || 255 == modelTypes[i]) {
				ModelBuilder part = ModelBuilder.load(modelStore, modelIds[i], 0);
				// An unloaded part returns null without caching, so a later call tries again.
				if (null == part) {
					return null;
				}
				parts[n++] = part;
			}
		}
		if (0 == n) {
			return null;
		}
		ModelBuilder builder = new ModelBuilder(parts, n);
		// Turns come before recolouring and lighting. Only the low two bits of rotation count.
		for (int turn = 0; turn < (rotation & 3); ++turn) {
			builder.rotate90();
		}
		ModelBuilder.applyReplacements(builder, recolorFrom, recolorTo, retextureFrom, retextureTo);
		// The signed ambient and contrast bytes are offsets: ambient -20 gives 44, and contrast 10
		// gives 818.
		model = builder.light(64 + ambient, 768 + contrast * 5, -50, -10, -50);
		modelCache.putNode(model, key);
		return model;
	}

	/**
	 * The model for a placed location, posed at frame of sequence (when not null), as a new copy
	 * (the scene places it; heights and x/y/z are where it stands).
	 */
	Model3 createModel(int type, int rotation, int[][] heights, int x, int y, int z, ObjectDefinition sequence, int frame, int guard) {
		Model3 model = getTypeModel(type, rotation);
		if (null == model) {
			return null;
		}
		if (null == sequence) {
			// The cached model is copied so the caller's changes never reach modelCache. Alphas
			// are shared because no frame is applied.
			return model.copy(true);
		}
		return sequence.applyOverlayRotated(model, frame, rotation, (byte) -1);
	}

	/** The unanimated model for a placed location. */
	Model3 buildModel(int type, int rotation, int[][] heights, int x, int y, int z, byte guard) {
		return createModel(type, rotation, heights, x, y, z, null, -1, 0);
	}

	/**
	 * The sprites of the last sprite file decoded by Drawing.decodeSprites (ClientError.loadTextures),
	 * each the size of the set's full frame.
	 */
	static Model2[] createSprites(int guard) {
		// The counts and frame size are read through their multipliers.
		int count = CacheTables.count * -1499992457;
		int fullWidth = Decoder.fullWidth * -236840859;
		int fullHeight = CacheTables.fullHeight * -547803293;
		Model2[] sprites = new Model2[count];
		for (int i = 0; i < count; ++i) {
			// Each sprite takes the set's full frame, its stored pixels at their offset.
			Model2 sprite = new Model2(fullWidth, fullHeight);
			int width = CacheTables.widths[i];
			for (int p = 0; p < width * CacheTables.heights[i]; ++p) {
				// Stored pixels fill row by row, so width 10 and p 23 land at offset (3, 2).
				int x = CacheTables.xOffsets[i] + p % width;
				int y = CacheTables.yOffsets[i] + p / width;
				// Pixels past the frame's right or bottom edge are dropped.
				if (x < fullWidth && y < fullHeight) {
					// & 255 reads the byte as an unsigned palette index.
					sprite.pixels[x + y * fullWidth] = DataTables.palette[CacheTables.pixels[i][p] & 255];
				}
			}
			sprites[i] = sprite;
		}
		CacheLoader.clearCaches(0);
		return sprites;
	}
}
