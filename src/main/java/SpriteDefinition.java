/**
 * The item type (config group 10), reached through ConfigLoader.get. Fields read through a
 * multiplier are stored times its inverse.
 *
 * File layout (opcode stream ended by 0; unknown opcodes read nothing):
 * 1: u16 inventory model; 2: string name; 4: u16 icon zoom; 5: u16 icon rotation x;
 * 6: u16 icon rotation y; 7: s16 icon offset x; 8: s16 icon offset y; 11: stackable;
 * 12: int value; 16: members only; 23/24: u16 male body models; 25/26: u16 female body models;
 * 30-34: ground actions; 35-39: inventory actions (Labels.hiddenAction gives null);
 * 40: recolour, 41: retexture (u8 n, n x (u16 from, u16 to)); 90/91: u16 male/female head model;
 * 95: u16 icon rotation z; 97: u16 noted item's source; 98: u16 note template;
 * 100-109: u16 item id, u16 amount (stack variants); 110-112: u16 scale x, y, z (128 = 1);
 * 113: s8 ambient; 114: s8 contrast.
 */
public class SpriteDefinition extends CacheNode {
	public static FileStore configArchive;
	public static FileStore modelArchive;
	static LruCache cache = new LruCache(64);
	static LruCache modelCache = new LruCache(50);
	/** Item icons by id/amount/tint (GameUtils.buildItemSprite). */
	static LruCache spriteCache = new LruCache(100);
	/** Font of the amount text on item icons. */
	static Bitmap amountFont;

	/** Read times 1058377631. */
	int id;
	/**
	 * Stays "null" when the file is missing or has no opcode 2.
	 */
	public String name = "null";
	int modelId;
	/** Icon zoom, rotations and offsets: read times -1246229385, -488270533, -167490887, 744178129, -846716919, 1049381591. */
	int spriteZoom = 2000 * 241274183;
	int rotationX;
	int rotationY;
	int rotationZ;
	int spriteOffsetX;
	int spriteOffsetY;
	/** 1 when stackable, read times -286892689. */
	int stackable;
	int value = 1;
	boolean membersOnly;
	int maleModel0 = -1;
	int maleModel1 = -1;
	int femaleModel0 = -1;
	int femaleModel1 = -1;
	int maleHead = -1;
	int femaleHead = -1;
	public String[] groundActions = new String[5];
	public String[] inventoryActions = new String[5];
	short[] recolorFrom;
	short[] recolorTo;
	short[] retextureFrom;
	short[] retextureTo;
	/** Read times 1618554367 and -464753863; -1 when the item is no note. */
	int noteSourceId = -1 * -482160129;
	int noteTemplateId = -1 * 2033390345;
	int[] stackVariantIds;
	int[] stackVariantAmounts;
	int scaleX = 128;
	int scaleY = 128;
	int scaleZ = 128;
	/** Lighting offsets, read times 2063497493 and 1603628405. */
	int ambient;
	int contrast;

	/** The item with this id (cached); a missing file gives an item named "null". */
	public static SpriteDefinition get(int id) {
		SpriteDefinition definition = (SpriteDefinition) cache.getAndPromote(id);
		if (null != definition) {
			return definition;
		}
		definition = new SpriteDefinition();
		// Stored multiplied; reading times 1058377631 gives the id back.
		definition.id = id * 676580447;
		// A missing file leaves every default, including the name "null".
		byte[] data = configArchive.readFile(10, id, -2096748086);
		if (null != data) {
			definition.decode(new PacketBuffer(data));
		}
		// Converted before putNode, so a cached note item has always been turned into a note
		// already.
		if (-1 != definition.noteTemplateId * -464753863) {
			definition.toNote(get(definition.noteTemplateId * -464753863), get(definition.noteSourceId * 1618554367));
		}
		cache.putNode(definition, id);
		return definition;
	}

	void decode(PacketBuffer buffer) {
		while (true) {
			// Each opcode must read exactly its own bytes, since the following byte is taken as
			// the next opcode.
			int opcode = buffer.readUnsignedByte(-1716897381);
			if (0 == opcode) {
				return;
			}
			decodeField(buffer, opcode);
		}
	}

	void decodeField(PacketBuffer buffer, int opcode) {
		if (1 == opcode) {
			modelId = buffer.readUnsignedShort((byte) 125);
		} else if (2 == opcode) {
			name = buffer.readNullTerminatedString(192204310);
		} else if (4 == opcode) {
			spriteZoom = buffer.readUnsignedShort((byte) 125) * 241274183;
		} else if (5 == opcode) {
			rotationX = buffer.readUnsignedShort((byte) 125) * 1579187187;
		} else if (6 == opcode) {
			rotationY = buffer.readUnsignedShort((byte) 125) * 1596365705;
		} else if (7 == opcode) {
			// The short cast makes the u16 signed: 65535 reads as -1.
			spriteOffsetX = (short) buffer.readUnsignedShort((byte) 125) * 1489333817;
		} else if (8 == opcode) {
			spriteOffsetY = (short) buffer.readUnsignedShort((byte) 125) * -1459336985;
		} else if (11 == opcode) {
			// The multiplied form of 1 (see the stackable field).
			stackable = 1390518671;
		} else if (12 == opcode) {
			value = buffer.readInt(-1);
		} else if (16 == opcode) {
			membersOnly = true;
		} else if (23 == opcode) {
			maleModel0 = buffer.readUnsignedShort((byte) 125);
		} else if (24 == opcode) {
			maleModel1 = buffer.readUnsignedShort((byte) 125);
		} else if (25 == opcode) {
			femaleModel0 = buffer.readUnsignedShort((byte) 125);
		} else if (26 == opcode) {
			femaleModel1 = buffer.readUnsignedShort((byte) 125);
		} else if (opcode >= 30 && opcode < 35) {
			// Opcodes 30-34 fill slots 0-4; text matching the hidden action leaves its slot null.
			groundActions[opcode - 30] = action(buffer.readNullTerminatedString(192204310));
		} else if (opcode >= 35 && opcode < 40) {
			inventoryActions[opcode - 35] = action(buffer.readNullTerminatedString(192204310));
		} else if (40 == opcode || 41 == opcode) {
			short[][] pairs = ModelBuilder.readReplacements(buffer);
			if (40 == opcode) {
				recolorFrom = pairs[0];
				recolorTo = pairs[1];
			} else {
				retextureFrom = pairs[0];
				retextureTo = pairs[1];
			}
		} else if (90 == opcode) {
			maleHead = buffer.readUnsignedShort((byte) 125);
		} else if (91 == opcode) {
			femaleHead = buffer.readUnsignedShort((byte) 125);
		} else if (95 == opcode) {
			rotationZ = buffer.readUnsignedShort((byte) 125) * 566015793;
		} else if (97 == opcode) {
			noteSourceId = buffer.readUnsignedShort((byte) 125) * -482160129;
		} else if (98 == opcode) {
			noteTemplateId = buffer.readUnsignedShort((byte) 125) * 2033390345;
		} else if (opcode >= 100 && opcode < 110) {
			// Allocated on the first variant opcode; opcode 103 fills slot 3, and untouched slots
			// keep id 0 and amount 0.
			if (null == stackVariantIds) {
				stackVariantIds = new int[10];
				stackVariantAmounts = new int[10];
			}
			stackVariantIds[opcode - 100] = buffer.readUnsignedShort((byte) 125);
			stackVariantAmounts[opcode - 100] = buffer.readUnsignedShort((byte) 125);
		} else if (110 == opcode) {
			scaleX = buffer.readUnsignedShort((byte) 125);
		} else if (111 == opcode) {
			scaleY = buffer.readUnsignedShort((byte) 125);
		} else if (112 == opcode) {
			scaleZ = buffer.readUnsignedShort((byte) 125);
		} else if (113 == opcode) {
			// Signed byte; getModel lights with 64 plus this value.
			ambient = buffer.readByteRaw(-1598661917) * -1085927875;
		} else if (114 == opcode) {
			// Scaled by 5 before storing: byte 10 lights with contrast 768 + 50 = 818.
			contrast = buffer.readByteRaw(-1598661917) * 5 * -236700963;
		}
	}

	static String action(String text) {
		// Matched without regard to case.
		return text.equalsIgnoreCase(Labels.hiddenAction) ? null : text;
	}

	/** Turns this item into a note: the template's model and icon, the source's name and value. */
	void toNote(SpriteDefinition template, SpriteDefinition source) {
		// Model, icon placement and recolours come from the template; retextures and worn models
		// stay as decoded.
		modelId = template.modelId;
		spriteZoom = template.spriteZoom;
		rotationX = template.rotationX;
		rotationY = template.rotationY;
		rotationZ = template.rotationZ;
		spriteOffsetX = template.spriteOffsetX;
		spriteOffsetY = template.spriteOffsetY;
		recolorFrom = template.recolorFrom;
		recolorTo = template.recolorTo;
		// Name, membership and value come from the source item.
		name = source.name;
		membersOnly = source.membersOnly;
		value = source.value;
		// Notes always stack, whatever the decoded flag was.
		stackable = 1390518671;
	}

	/** The stack variant shown for this amount, or this item. */
	SpriteDefinition getVariant(int amount, int guard) {
		// Amounts of 1 or less always show the base item.
		if (null != stackVariantIds && amount > 1) {
			int variant = -1;
			for (int i = 0; i < 10; ++i) {
				// The last slot whose amount is reached wins and zero-amount slots are skipped:
				// amounts {2, 5}, amount 7 gives slot 1's id.
				if (amount >= stackVariantAmounts[i] && 0 != stackVariantAmounts[i]) {
					variant = stackVariantIds[i];
				}
			}
			if (-1 != variant) {
				return get(variant);
			}
		}
		return this;
	}

	/** The unlit inventory/ground model, recoloured and scaled; null while it is not loaded. */
	ModelBuilder getModel(int amount, short guard) {
		SpriteDefinition item = getVariant(amount, 0);
		// Amount 1 stops the variant from picking a variant of its own.
		if (item != this) {
			return item.getModel(1, guard);
		}
		ModelBuilder builder = ModelBuilder.load(modelArchive, modelId, 0);
		if (null == builder) {
			return null;
		}
		// 128 is unit scale; scaling is skipped when no axis changes.
		if (128 != scaleX || 128 != scaleY || 128 != scaleZ) {
			builder.scale(scaleX, scaleY, scaleZ);
		}
		recolor(builder);
		return builder;
	}

	/** The lit model for this amount (cached), or null while it is not loaded. */
	Model3 getModel(int amount, int guard) {
		SpriteDefinition item = getVariant(amount, 0);
		if (item != this) {
			return item.getModel(1, guard);
		}
		// Cached under this item's id, so each variant caches its own lit model.
		Model3 model = (Model3) modelCache.getAndPromote(id * 1058377631);
		if (null != model) {
			return model;
		}
		ModelBuilder builder = getModel(1, (short) 0);
		if (null == builder) {
			return null;
		}
		model = builder.light(64 + ambient * 2063497493, 768 + contrast * 1603628405, -50, -10, -50);
		modelCache.putNode(model, id * 1058377631);
		return model;
	}

	/** The model a ground item of this amount shows. */
	Model3 buildModel(int amount, int guard) {
		return getModel(amount, guard);
	}

	void recolor(ModelBuilder builder) {
		ModelBuilder.applyReplacements(builder, recolorFrom, recolorTo, retextureFrom, retextureTo);
	}

	boolean isBodyReady(boolean female, int guard) {
		int first = female ? femaleModel0 : maleModel0;
		int second = female ? femaleModel1 : maleModel1;
		// A slot of -1 has no model and counts as ready.
		return ready(first) && ready(second);
	}

	boolean isHeadReady(boolean female, int guard) {
		return ready(female ? femaleHead : maleHead);
	}

	static boolean ready(int model) {
		return -1 == model || modelArchive.hasFile(model, 0, (byte) 0);
	}

	/** The worn body model for a character, or null when the item has none. */
	ModelBuilder getBodyModel(boolean female, byte guard) {
		return wornModel(female ? femaleModel0 : maleModel0, female ? femaleModel1 : maleModel1);
	}

	/** The worn head (chat head) model, or null when the item has none. */
	ModelBuilder getHeadModel(boolean female, byte guard) {
		int head = female ? femaleHead : maleHead;
		return wornModel(head, -1);
	}

	ModelBuilder wornModel(int first, int second) {
		// No first model means the item shows nothing in this slot.
		if (-1 == first) {
			return null;
		}
		ModelBuilder builder = ModelBuilder.load(modelArchive, first, 0);
		if (-1 != second) {
			ModelBuilder[] parts = { builder, ModelBuilder.load(modelArchive, second, 0) };
			// The two parts are merged into one builder before recolouring.
			builder = new ModelBuilder(parts, 2);
		}
		recolor(builder);
		return builder;
	}
}
