/**
 * The identity-kit type (config group 3): one body part a character can wear when no item covers
 * the slot (SpriteSource slots 256..511). GroundItem2.loadKit loads it into cache.
 *
 * File layout (opcode stream ended by 0; unknown opcodes read nothing): 1: u8 body part (0..6
 * male, 7..13 female); 2: u8 n, n x u16 body models; 3: hidden from the design screen;
 * 40: recolour, 41: retexture (u8 n, n x (u16 from, u16 to)); 60..64: u16 head model.
 */
public class ItemDefinition extends CacheNode {
	public static FileStore archive;
	public static FileStore modelArchive;
	static LongHashTable cache = new LongHashTable(64);
	/** Number of kits, stored times the inverse of -1404271081. */
	static int count;

	/** Read times 1113945441; -1 when the kit is no body part. */
	int bodyPart = -1 * -1548620127;
	int[] bodyModels;
	int[] headModels = { -1, -1, -1, -1, -1 };
	boolean hidden;
	short[] recolorFrom;
	short[] recolorTo;
	short[] retextureFrom;
	short[] retextureTo;

	/** Sets the stores and the kit count (the number of files in config group 3). */
	public static void init(FileStore configs, FileStore models) {
		archive = configs;
		modelArchive = models;
		// Scaled when stored, so that reading with the class's multiplier gives the number of
		// files in group 3.
		count = configs.getFileCount(3, 1497116054) * -581234265;
	}

	void decode(PacketBuffer buffer, int guard) {
		while (true) {
			// An opcode of 0 ends the kit. Any opcode not matched below reads no bytes.
			int opcode = buffer.readUnsignedByte(-1716897381);
			if (0 == opcode) {
				return;
			}
			if (1 == opcode) {
				bodyPart = buffer.readUnsignedByte(-1716897381) * -1548620127;
			} else if (2 == opcode) {
				// A count of 0 gives an empty array, not null. isBodyReady then reports ready and
				// getBodyModel merges no parts.
				int n = buffer.readUnsignedByte(-1716897381);
				bodyModels = new int[n];
				for (int i = 0; i < n; ++i) {
					bodyModels[i] = buffer.readUnsignedShort((byte) 125);
				}
			} else if (3 == opcode) {
				hidden = true;
			} else if (40 == opcode || 41 == opcode) {
				short[][] pairs = ModelBuilder.readReplacements(buffer);
				if (40 == opcode) {
					recolorFrom = pairs[0];
					recolorTo = pairs[1];
				} else {
					retextureFrom = pairs[0];
					retextureTo = pairs[1];
				}
			} else if (opcode >= 60 && opcode < 65) {
				// Opcodes 60..64 fill head slots 0..4. Slots left unset stay -1.
				headModels[opcode - 60] = buffer.readUnsignedShort((byte) 125);
			}
		}
	}

	boolean isBodyReady(int guard) {
		// A kit without body models has nothing to wait for.
		if (null == bodyModels) {
			return true;
		}
		for (int model : bodyModels) {
			if (!modelArchive.hasFile(model, 0, (byte) 0)) {
				return false;
			}
		}
		return true;
	}

	boolean isHeadReady(byte guard) {
		for (int model : headModels) {
			// A -1 marks an unused head slot, which is never checked.
			if (-1 != model && !modelArchive.hasFile(model, 0, (byte) 0)) {
				return false;
			}
		}
		return true;
	}

	/** The body models merged and recoloured, or null when the kit has none. */
	ModelBuilder getBodyModel(byte guard) {
		if (null == bodyModels) {
			return null;
		}
		ModelBuilder[] parts = new ModelBuilder[bodyModels.length];
		for (int i = 0; i < parts.length; ++i) {
			parts[i] = ModelBuilder.load(modelArchive, bodyModels[i], 0);
		}
		// A single part is used as it is. Several parts are merged into one builder.
		return recolor(parts.length == 1 ? parts[0] : new ModelBuilder(parts, parts.length));
	}

	/** The head models merged and recoloured. */
	ModelBuilder getHeadModel(int guard) {
		// There are at most five head slots. n counts the ones set and may be 0.
		ModelBuilder[] parts = new ModelBuilder[5];
		int n = 0;
		for (int model : headModels) {
			if (-1 != model) {
				parts[n++] = ModelBuilder.load(modelArchive, model, 0);
			}
		}
		return recolor(new ModelBuilder(parts, n));
	}

	ModelBuilder recolor(ModelBuilder builder) {
		// A null builder is passed through unchanged.
		if (null == builder) {
			return null;
		}
		ModelBuilder.applyReplacements(builder, recolorFrom, recolorTo, retextureFrom, retextureTo);
		return builder;
	}
}
