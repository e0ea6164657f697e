/**
 * The spot-animation type (config group 13): a model played with a sequence, for graphics on
 * tiles, on actors and projectiles. Loaded and cached by ArrayUtil.loadDefinition.
 *
 * File layout (opcode stream ended by 0; unknown opcodes read nothing): 1: u16 model;
 * 2: u16 sequence; 4: u16 scale x/z (128 = 1); 5: u16 scale y; 6: u16 rotation (0, 90, 180, 270);
 * 7: u8 ambient; 8: u8 contrast; 40: recolour, 41: retexture (u8 n, n x (u16 from, u16 to)).
 */
public class SpriteDefinition3 extends CacheNode {
	public static FileStore archive;
	public static FileStore modelArchive;
	static LongHashTable cached = new LongHashTable(64);
	static LruCache modelCache = new LruCache(30);

	/** Written times 1740287375. */
	int id;
	int modelId;
	/** The sequence, read times -1260756965; -1 for none. */
	int frameSetId = -1 * -1311081965;
	int scaleXZ = 128;
	int scaleY = 128;
	int rotation;
	int ambient;
	int contrast;
	short[] recolorFrom;
	short[] recolorTo;
	short[] retextureFrom;
	short[] retextureTo;

	void decode(PacketBuffer buffer, int guard) {
		while (true) {
			int opcode = buffer.readUnsignedByte(-1716897381);
			if (0 == opcode) {
				return;
			}
			if (1 == opcode) {
				modelId = buffer.readUnsignedShort((byte) 125);
			} else if (2 == opcode) {
				frameSetId = buffer.readUnsignedShort((byte) 125) * -1311081965;
			} else if (4 == opcode) {
				scaleXZ = buffer.readUnsignedShort((byte) 125);
			} else if (5 == opcode) {
				scaleY = buffer.readUnsignedShort((byte) 125);
			} else if (6 == opcode) {
				rotation = buffer.readUnsignedShort((byte) 125);
			} else if (7 == opcode) {
				ambient = buffer.readUnsignedByte(-1716897381);
			} else if (8 == opcode) {
				contrast = buffer.readUnsignedByte(-1716897381);
			} else if (40 == opcode || 41 == opcode) {
				short[][] pairs = ModelBuilder.readReplacements(buffer);
				if (40 == opcode) {
					recolorFrom = pairs[0];
					recolorTo = pairs[1];
				} else {
					retextureFrom = pairs[0];
					retextureTo = pairs[1];
				}
			}
		}
	}

	/**
	 * The model posed at the given frame of the sequence (-1: unposed), scaled and rotated; a
	 * new copy each call, or null while the model is not loaded.
	 */
	Model3 getFrameModel(int frame, short guard) {
		// Cache key from the stored id.
		int key = id * -1756114577;
		// The cached model is lit but unposed, unscaled and unrotated; every call returns a new
		// copy so the cached one never changes.
		Model3 model = (Model3) modelCache.getAndPromote(key);
		if (null == model) {
			ModelBuilder builder = ModelBuilder.load(modelArchive, modelId, 0);
			if (null == builder) {
				return null;
			}
			ModelBuilder.applyReplacements(builder, recolorFrom, recolorTo, retextureFrom, retextureTo);
			// Ambient and contrast are u8, so ambient lies in 64..319 and contrast in 850..1105.
			model = builder.light(64 + ambient, 850 + contrast, -30, -50, -30);
			modelCache.putNode(model, key);
		}
		Model3 result;
		int sequence = frameSetId * -1260756965;
		// No sequence, or frame -1, gives the plain copy.
		if (-1 != sequence && -1 != frame) {
			result = ObjectDefinition.loadObject(sequence).applyOverlayTo(model, frame, (short) 0);
		} else {
			result = model.copy(true);
		}
		// scaleXZ scales both x and z; 128 on all axes is left unscaled.
		if (128 != scaleXZ || 128 != scaleY) {
			result.scale(scaleXZ, scaleY, scaleXZ);
		}
		// Any rotation other than 90, 180 or 270 leaves the model as it is.
		if (90 == rotation) {
			result.rotate90();
		} else if (180 == rotation) {
			result.rotate180();
		} else if (270 == rotation) {
			result.rotate270();
		}
		return result;
	}
}
