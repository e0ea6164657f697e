/*
 * Turns NPC definition records into objects and builds their models. getDefinition returns a
 * cached definition, or reads its bytes from definitionFiles and decodes them through decodeField,
 * one opcode at a time, into encoded fields. It then stores the result in an LruCache created with
 * 64. The model methods either defer to another definition, picked by a varbit or varp value
 * through transformIds, or they load, recolor, retexture and light the listed model files. That
 * lit model is built once per definition in modelCache; each call then adds an overlay or takes a
 * copy, and scales it. Both file stores are static and stay null until one of the setLoaders
 * methods assigns them.
 */
import org.osbot.accessor.XNPCDefinition;

// Numeric fields are kept multiplied by fixed encoding constants; reads multiply by the inverse.
public class NpcDefinition extends CacheNode implements XNPCDefinition
{

	static final int RESERVED_LOW = 51;

	static final int RESERVED_HIGH = 103;

	/**
	 * Store for model files. getModelData, getRecoloredModel and the getModel family check every
	 * needed id with hasFile before loading any of them.
	 */
	static FileStore modelFiles;

	/**
	 * Definitions keyed by the raw id passed to getDefinition, including ones built only from
	 * constructor defaults when no data was found.
	 */
	public static LruCache cache;

	/**
	 * Lit models keyed by entryId times -2007014387. getModel and its siblings read from it and
	 * fill it, so every one of them shares the same stored model for a definition.
	 */
	public static LruCache modelCache;

	/**
	 * Both caches are created once at class load, before any definition can be requested.
	 */
	static
	{
		cache = new LruCache(64);
		modelCache = new LruCache(50);
	}

	/**
	 * Stored as id times 1175292613 by getDefinition. getId and the model cache key read it back
	 * by multiplying with -2007014387.
	 */
	public int entryId;

	public String name;

	/**
	 * Model file ids set by opcode 1, one unsigned short each. The getModel family loads these,
	 * while getModelData uses alternateModelIds.
	 */
	int[] modelIds;

	/**
	 * True unless opcode 107 appears in the record.
	 */
	public boolean clipping;

	/**
	 * Opcode 12 stores one unsigned byte here, multiplied by -1499394701.
	 */
	public int width;

	/**
	 * Opcode 13 stores an unsigned short here in encoded form.
	 */
	public int idleSequence;

	/**
	 * Opcode 15 stores an unsigned short here in encoded form.
	 */
	public int turnLeftSequence;

	/**
	 * Opcode 16 stores an unsigned short here in encoded form.
	 */
	public int turnRightSequence;

	/**
	 * Written by opcode 14 alone, or by opcode 17 together with walkSequence2 to walkSequence4.
	 */
	public int walkSequence;

	static ResourceEntry resourceEntry;

	/**
	 * True unless opcode 109 appears in the record.
	 */
	public boolean rotatable;

	/**
	 * Second of the four shorts read by opcode 17.
	 */
	public int walkSequence2;

	/**
	 * Third of the four shorts read by opcode 17.
	 */
	public int walkSequence3;

	/**
	 * Opcode 40 fills this and recolorTo with the same length, reading them as interleaved pairs.
	 * The model builders then apply from[i] to to[i].
	 */
	short[] recolorFrom;

	/**
	 * Paired by index with recolorFrom.
	 */
	short[] recolorTo;

	/**
	 * Opcode 41 fills this and retextureTo the same way as the recolor pair. Retexturing runs
	 * after recoloring in every model method.
	 */
	short[] retextureFrom;

	/**
	 * Paired by index with retextureFrom.
	 */
	short[] retextureTo;

	/**
	 * Opcode 97 stores a short here times -440438403. It is read with 1900367829 and used for the
	 * first and third scale axes.
	 */
	int scaleXZ;

	/**
	 * Opcode 98 stores a short here times 5415745. It is read with -42734399 and used for the
	 * second scale axis.
	 */
	int scaleY;

	/**
	 * Store from which getDefinition reads each definition's bytes.
	 */
	static FileStore definitionFiles;

	/**
	 * Set by opcode 106 with count + 1 entries, where 65535 is stored as -1. When this is
	 * non-null, the model methods build the definition chosen through this list instead of their
	 * own models.
	 */
	public int[] transformIds;

	/**
	 * True unless opcode 93 appears in the record.
	 */
	public boolean interactive;

	/**
	 * Opcode 95 stores a short here times 2087019599. getCombatLevel reads it with -99142993.
	 */
	public int combatLevel;

	/**
	 * Opcode 100 stores one byte here in encoded form. The getModel lighting adds its decoded
	 * value to the base of 64.
	 */
	int ambient;

	/**
	 * Opcode 101 stores one byte here in encoded form. The getModel lighting adds its decoded
	 * value to the base of 850.
	 */
	int contrast;

	/**
	 * Opcode 102 stores an unsigned short here in encoded form.
	 */
	public int headIcon;

	/**
	 * Fourth of the four shorts read by opcode 17.
	 */
	public int walkSequence4;

	/**
	 * Model file ids set by opcode 60. getModelData and getRecoloredModel build their unlit result
	 * from these rather than from modelIds.
	 */
	int[] alternateModelIds;

	/**
	 * Five slots filled by opcodes 30 to 34. An entry equal to Labels.hiddenAction, ignoring case,
	 * is kept as null.
	 */
	public String[] actions;

	/**
	 * Set only by opcode 99, which carries no payload.
	 */
	public boolean largeModel;

	/**
	 * Opcode 103 stores an unsigned short here in encoded form.
	 */
	public int varpId;

	/**
	 * The first short of opcode 106, times 61426449. It is read with 1117324785; a decoded -1
	 * means no varbit, and then the varp table is consulted.
	 */
	int varbitId;

	/**
	 * The second short of opcode 106, times -647758731. It is read with -1436748835 as an index
	 * into VarpTable.values; a decoded -1 means it is not set.
	 */
	int varpIndex;

	/**
	 * Replaces both static stores. Definitions and models already in the two caches stay there and
	 * are not reloaded from the new stores.
	 */
	public static void setLoaders(FileStore definitionStore, FileStore modelStore)
	{
		definitionFiles = definitionStore;
		modelFiles = modelStore;
	}

	/**
	 * Same two assignments as setLoaders.
	 */
	public static void setLoadersAlt(FileStore definitionStore, FileStore modelStore)
	{
		definitionFiles = definitionStore;
		modelFiles = modelStore;
	}

	/**
	 * Same two assignments as setLoaders.
	 */
	public static void setLoadersAlt2(FileStore definitionStore, FileStore modelStore)
	{
		definitionFiles = definitionStore;
		modelFiles = modelStore;
	}

	/**
	 * Every default is held in encoded form. The seven sequence fields and headIcon hold -1 times
	 * the factor their opcode uses, and width holds the factor of opcode 12. scaleXZ and scaleY
	 * hold 128 times the factors of opcodes 97 and 98, so an NPC without those opcodes skips
	 * scaling.
	 */
	NpcDefinition()
	{
		try
		{
			// The literal text null, not a null reference, so a definition without opcode 2 still
			// has a non-null name.
			this.name = "null";
			this.width = -1499394701;
			this.idleSequence = -1297625561;
			this.turnLeftSequence = -1579086589;
			this.turnRightSequence = 863552771;
			this.walkSequence = 254262233;
			this.walkSequence2 = 1334524609;
			this.walkSequence3 = -128552609;
			this.walkSequence4 = 174364845;
			// One slot per opcode 30 to 34; a slot without its opcode stays null.
			this.actions = new String[5];
			this.interactive = true;
			this.combatLevel = -2087019599;
			this.scaleXZ = -541540736;
			this.scaleY = 693215360;
			this.largeModel = false;
			this.ambient = 0;
			this.contrast = 0;
			this.headIcon = 2023686571;
			this.varpId = 263752480;
			// Decodes with 1117324785 to -1, the same value decodeField writes when it reads
			// 65535, so both cases mean no varbit.
			this.varbitId = -61426449;
			// Decodes with -1436748835 to -1, matching what decodeField writes for a varp index of
			// 65535.
			this.varpIndex = 647758731;
			this.clipping = true;
			this.rotatable = true;
		}
		catch (RuntimeException ex)
		{
			// Rethrows any runtime failure wrapped by client.wrapException, with a tag naming this
			// constructor. The other guarded methods do the same with their own tags.
			throw client.wrapException(ex, "aa.<init>(" + ')');
		}
	}

	/**
	 * Returns the cached definition when one is present. On a miss it reads the bytes, decodes
	 * them into a new definition, calls onLoad and caches it under the raw id, so a second call
	 * with the same id returns the same object until eviction. A missing file still yields a
	 * default definition, and that definition is cached.
	 */
	public static NpcDefinition getDefinition(int id)
	{
		NpcDefinition definition = (NpcDefinition) cache.getAndPromote(id);
		if (definition != null)
		{
			return definition;
		}
		else
		{
			// A null result leaves every field at its constructor default.
			byte[] data = definitionFiles.readFile(9, id, -2094416479);
			definition = new NpcDefinition();
			// Stored encoded; getId multiplies by -2007014387 to read it.
			definition.entryId = id * 1175292613;
			if (null != data)
			{
				// -234205405 is the one guard value that decodeWithFlag accepts at the terminator.
				definition.decodeWithFlag(new PacketBuffer(data), -234205405);
			}

			definition.onLoad(983177281);
			// Cached only after decoding finishes, so an exception during decoding leaves nothing
			// in the cache.
			cache.putNode(definition, id);
			return definition;
		}
	}

	/**
	 * Reads opcode records until opcode 0. An opcode that decodeField does not list reads no
	 * payload, so the byte after it is taken as the next opcode. A guard other than -234205405
	 * throws IllegalStateException only at the terminator, after every field has already been set.
	 */
	void decodeWithFlag(PacketBuffer buffer, int guard)
	{
		try
		{
			while (true)
			{
				// Each opcode is a single unsigned byte, from 0 to 255, and 0 ends the record.
				int opcode = buffer.readUnsignedByte(-1716897381);
				if (0 == opcode)
				{
					if (guard != -234205405)
					{
						throw new IllegalStateException();
					}

					// c2 is called only after opcode 0, so every field is already set when it
					// runs.
					org.osbot.cb.c2(this);
					return;
				}

				// -1237342939 is below 1205195424, so decodeField reads every payload in full.
				this.decodeField(buffer, opcode, -1237342939);
			}
		}
		catch (RuntimeException ex)
		{
			throw client.wrapException(ex, "aa.l(" + ')');
		}
	}

	/**
	 * Same loop as decodeWithFlag without its guard check. -820509163 is below the decodeField
	 * threshold, so payloads are read in full.
	 */
	void decodeAll(PacketBuffer buffer)
	{
		while (true)
		{
			int opcode = buffer.readUnsignedByte(-1716897381);
			if (0 == opcode)
			{
				org.osbot.cb.c2(this);
				return;
			}

			this.decodeField(buffer, opcode, -820509163);
		}
	}

	/**
	 * Applies the payload of one opcode in place, with no guard and no exception wrapping. An
	 * opcode that matches no branch reads nothing, so the caller takes the following byte as the
	 * next opcode.
	 */
	void decodeV1(PacketBuffer buffer, int opcode)
	{
		int count;
		if (1 == opcode)
		{
			// The count is one unsigned byte, so at most 255 model ids are read.
			count = buffer.readUnsignedByte(-1716897381);
			this.modelIds = new int[count];

			for (int index = 0; index < count; ++index)
			{
				this.modelIds[index] = buffer.readUnsignedShort((byte) 24);
			}
		}
		else if (opcode == 2)
		{
			this.name = buffer.readNullTerminatedString(192204310);
		}
		else
		{
			if (12 == opcode)
			{
				this.width = buffer.readUnsignedByte(-1716897381) * -1499394701;
			}
			else if (13 == opcode)
			{
				this.idleSequence = buffer.readUnsignedShort((byte) 44) * -708197197;
			}
			else if (opcode == 14)
			{
				this.walkSequence = buffer.readUnsignedShort((byte) 52) * -254262233;
			}
			else if (15 == opcode)
			{
				this.turnLeftSequence = buffer.readUnsignedShort((byte) 76) * 1579086589;
			}
			else if (16 == opcode)
			{
				this.turnRightSequence = buffer.readUnsignedShort((byte) 71) * -803061160;
			}
			else if (17 == opcode)
			{
				this.walkSequence = buffer.readUnsignedShort((byte) 119) * -14430018;
				this.walkSequence2 = buffer.readUnsignedShort((byte) 55) * 1132189374;
				this.walkSequence3 = buffer.readUnsignedShort((byte) 45) * -1315517040;
				this.walkSequence4 = buffer.readUnsignedShort((byte) 53) * -174364845;
			}
			else if (opcode >= 30 && opcode < 35)
			{
				// The slot is the opcode minus 30, so opcode 30 fills actions[0] and opcode 34
				// fills actions[4].
				this.actions[opcode - 30] = buffer.readNullTerminatedString(192204310);
				if (this.actions[opcode - 30].equalsIgnoreCase(Labels.hiddenAction))
				{
					this.actions[opcode - 30] = null;
				}
			}
			else if (1002208485 == opcode)
			{
				count = buffer.readUnsignedByte(-1716897381);
				this.recolorFrom = new short[count];
				this.recolorTo = new short[count];

				for (int index = 0; index < count; ++index)
				{
					this.recolorFrom[index] = (short) buffer.readUnsignedShort((byte) 27);
					this.recolorTo[index] = (short) buffer.readUnsignedShort((byte) 38);
				}
			}
			else if (opcode == 1118061608)
			{
				count = buffer.readUnsignedByte(-1716897381);
				this.retextureFrom = new short[count];
				this.retextureTo = new short[count];

				for (int index = 0; index < count; ++index)
				{
					this.retextureFrom[index] = (short) buffer.readUnsignedShort((byte) 27);
					this.retextureTo[index] = (short) buffer.readUnsignedShort((byte) 112);
				}
			}
			else if (opcode == -596422604)
			{
				count = buffer.readUnsignedByte(-1716897381);
				this.alternateModelIds = new int[count];

				for (int index = 0; index < count; ++index)
				{
					this.alternateModelIds[index] = buffer.readUnsignedShort((byte) 45);
				}
			}
			else if (opcode == 93)
			{
				this.interactive = false;
			}
			else if (155842446 == opcode)
			{
				this.combatLevel = buffer.readUnsignedShort((byte) 123) * -1525834081;
			}
			else if (378726655 == opcode)
			{
				this.scaleXZ = buffer.readUnsignedShort((byte) 43) * -496636369;
			}
			else if (opcode == -601756468)
			{
				this.scaleY = buffer.readUnsignedShort((byte) 114) * 5415745;
			}
			else if (99 == opcode)
			{
				this.largeModel = true;
			}
			else if (1022055683 == opcode)
			{
				this.ambient = buffer.readByteRaw(-1598661917) * -222864797;
			}
			else if (opcode == -283383555)
			{
				this.contrast = buffer.readByteRaw(381543759) * -814314409;
			}
			else if (opcode == -1580925229)
			{
				this.headIcon = buffer.readUnsignedShort((byte) 99) * -1740056241;
			}
			else if (opcode == -917677692)
			{
				this.varpId = buffer.readUnsignedShort((byte) 44) * -697942052;
			}
			else if (opcode == 106)
			{
				this.varbitId = buffer.readUnsignedShort((byte) 62) * 61426449;
				if (-255824552 == this.varbitId * -999767969)
				{
					this.varbitId = -61426449;
				}

				this.varpIndex = buffer.readUnsignedShort((byte) 77) * -647758731;
				if (65535 == 678228844 * this.varpIndex)
				{
					this.varpIndex = 78429353;
				}

				// The transform list holds count + 1 ids, so a count byte of 0 still reads one id.
				count = buffer.readUnsignedByte(-1716897381);
				this.transformIds = new int[count + 1];

				for (int index = 0; index <= count; ++index)
				{
					this.transformIds[index] = buffer.readUnsignedShort((byte) 110);
					if (65535 == this.transformIds[index])
					{
						this.transformIds[index] = -1;
					}
				}
			}
			else if (opcode == -1668568671)
			{
				this.clipping = false;
			}
			else if (931542174 == opcode)
			{
				this.rotatable = false;
			}
		}

	}

	/**
	 * Same loop as decodeAll. 947968612 also stays below the decodeField threshold of 1205195424.
	 */
	void decodeAllAlt(PacketBuffer buffer)
	{
		while (true)
		{
			int opcode = buffer.readUnsignedByte(-1716897381);
			if (0 == opcode)
			{
				org.osbot.cb.c2(this);
				return;
			}

			this.decodeField(buffer, opcode, 947968612);
		}
	}

	/**
	 * Another per-opcode decoder in the same shape as decodeV1, with no guard and no exception
	 * wrapping.
	 */
	void decodeV2(PacketBuffer buffer, int opcode)
	{
		int count;
		if (1 == opcode)
		{
			count = buffer.readUnsignedByte(-1716897381);
			this.modelIds = new int[count];

			for (int index = 0; index < count; ++index)
			{
				this.modelIds[index] = buffer.readUnsignedShort((byte) 43);
			}
		}
		else if (opcode == 2)
		{
			this.name = buffer.readNullTerminatedString(192204310);
		}
		else
		{
			if (12 == opcode)
			{
				this.width = buffer.readUnsignedByte(-1716897381) * -1499394701;
			}
			else if (13 == opcode)
			{
				this.idleSequence = buffer.readUnsignedShort((byte) 118) * 1672983631;
			}
			else if (opcode == 14)
			{
				this.walkSequence = buffer.readUnsignedShort((byte) 10) * -1025133670;
			}
			else if (15 == opcode)
			{
				this.turnLeftSequence = buffer.readUnsignedShort((byte) 107) * 1579086589;
			}
			else if (16 == opcode)
			{
				this.turnRightSequence = buffer.readUnsignedShort((byte) 99) * -863552771;
			}
			else if (17 == opcode)
			{
				// Opcode 17 reads four shorts in a fixed order into walkSequence through
				// walkSequence4.
				this.walkSequence = buffer.readUnsignedShort((byte) 37) * -254262233;
				this.walkSequence2 = buffer.readUnsignedShort((byte) 75) * -1334524609;
				this.walkSequence3 = buffer.readUnsignedShort((byte) 23) * 128552609;
				this.walkSequence4 = buffer.readUnsignedShort((byte) 72) * -174364845;
			}
			else if (opcode >= 30 && opcode < 35)
			{
				this.actions[opcode - 30] = buffer.readNullTerminatedString(192204310);
				if (this.actions[opcode - 30].equalsIgnoreCase(Labels.hiddenAction))
				{
					this.actions[opcode - 30] = null;
				}
			}
			else if (53755762 == opcode)
			{
				count = buffer.readUnsignedByte(-1716897381);
				this.recolorFrom = new short[count];
				this.recolorTo = new short[count];

				for (int index = 0; index < count; ++index)
				{
					this.recolorFrom[index] = (short) buffer.readUnsignedShort((byte) 71);
					this.recolorTo[index] = (short) buffer.readUnsignedShort((byte) 54);
				}
			}
			else if (opcode == 41)
			{
				// Retexture pairs are read interleaved, a from value then a to value, like the
				// recolor pairs.
				count = buffer.readUnsignedByte(-1716897381);
				this.retextureFrom = new short[count];
				this.retextureTo = new short[count];

				for (int index = 0; index < count; ++index)
				{
					this.retextureFrom[index] = (short) buffer.readUnsignedShort((byte) 38);
					this.retextureTo[index] = (short) buffer.readUnsignedShort((byte) 64);
				}
			}
			else if (opcode == -833766865)
			{
				count = buffer.readUnsignedByte(-1716897381);
				this.alternateModelIds = new int[count];

				for (int index = 0; index < count; ++index)
				{
					this.alternateModelIds[index] = buffer.readUnsignedShort((byte) 52);
				}
			}
			else if (opcode == 93)
			{
				this.interactive = false;
			}
			else if (95 == opcode)
			{
				this.combatLevel = buffer.readUnsignedShort((byte) 19) * 1387611491;
			}
			else if (97 == opcode)
			{
				this.scaleXZ = buffer.readUnsignedShort((byte) 46) * 686990515;
			}
			else if (opcode == 98)
			{
				this.scaleY = buffer.readUnsignedShort((byte) 33) * -890307808;
			}
			else if (99 == opcode)
			{
				this.largeModel = true;
			}
			else if (100 == opcode)
			{
				this.ambient = buffer.readByteRaw(488758125) * 1163720458;
			}
			else if (opcode == 101)
			{
				this.contrast = buffer.readByteRaw(-1848229107) * -1166758573;
			}
			else if (opcode == 102)
			{
				this.headIcon = buffer.readUnsignedShort((byte) 83) * -2023686571;
			}
			else if (opcode == 103)
			{
				this.varpId = buffer.readUnsignedShort((byte) 18) * -1870805927;
			}
			else if (opcode == 106)
			{
				this.varbitId = buffer.readUnsignedShort((byte) 40) * 61426449;
				if (-2015476370 == this.varbitId * -516185401)
				{
					this.varbitId = -61426449;
				}

				this.varpIndex = buffer.readUnsignedShort((byte) 39) * -647758731;
				if (65535 == -1436748835 * this.varpIndex)
				{
					this.varpIndex = 647758731;
				}

				count = buffer.readUnsignedByte(-1716897381);
				this.transformIds = new int[count + 1];

				for (int index = 0; index <= count; ++index)
				{
					this.transformIds[index] = buffer.readUnsignedShort((byte) 84);
					if (65535 == this.transformIds[index])
					{
						this.transformIds[index] = -1;
					}
				}
			}
			else if (opcode == 107)
			{
				this.clipping = false;
			}
			else if (-2083787643 == opcode)
			{
				this.rotatable = false;
			}
		}

	}

	/**
	 * Applies the same opcodes, reads and multipliers as decodeField does with a guard below
	 * 1205195424, without any guard checks or exception wrapping.
	 */
	void decodeV3(PacketBuffer buffer, int opcode)
	{
		int count;
		if (1 == opcode)
		{
			count = buffer.readUnsignedByte(-1716897381);
			this.modelIds = new int[count];

			for (int index = 0; index < count; ++index)
			{
				this.modelIds[index] = buffer.readUnsignedShort((byte) 33);
			}
		}
		else if (opcode == 2)
		{
			this.name = buffer.readNullTerminatedString(192204310);
		}
		else
		{
			if (12 == opcode)
			{
				this.width = buffer.readUnsignedByte(-1716897381) * -1499394701;
			}
			else if (13 == opcode)
			{
				this.idleSequence = buffer.readUnsignedShort((byte) 72) * 1297625561;
			}
			else if (opcode == 14)
			{
				this.walkSequence = buffer.readUnsignedShort((byte) 59) * -254262233;
			}
			else if (15 == opcode)
			{
				this.turnLeftSequence = buffer.readUnsignedShort((byte) 107) * 1579086589;
			}
			else if (16 == opcode)
			{
				this.turnRightSequence = buffer.readUnsignedShort((byte) 59) * -863552771;
			}
			else if (17 == opcode)
			{
				this.walkSequence = buffer.readUnsignedShort((byte) 48) * -254262233;
				this.walkSequence2 = buffer.readUnsignedShort((byte) 19) * -1334524609;
				this.walkSequence3 = buffer.readUnsignedShort((byte) 104) * 128552609;
				this.walkSequence4 = buffer.readUnsignedShort((byte) 122) * -174364845;
			}
			else if (opcode >= 30 && opcode < 35)
			{
				this.actions[opcode - 30] = buffer.readNullTerminatedString(192204310);
				if (this.actions[opcode - 30].equalsIgnoreCase(Labels.hiddenAction))
				{
					this.actions[opcode - 30] = null;
				}
			}
			else if (40 == opcode)
			{
				count = buffer.readUnsignedByte(-1716897381);
				this.recolorFrom = new short[count];
				this.recolorTo = new short[count];

				for (int index = 0; index < count; ++index)
				{
					// The cast to short keeps the low 16 bits, so a value of 65535 is stored as
					// -1.
					this.recolorFrom[index] = (short) buffer.readUnsignedShort((byte) 13);
					this.recolorTo[index] = (short) buffer.readUnsignedShort((byte) 58);
				}
			}
			else if (opcode == 41)
			{
				count = buffer.readUnsignedByte(-1716897381);
				this.retextureFrom = new short[count];
				this.retextureTo = new short[count];

				for (int index = 0; index < count; ++index)
				{
					this.retextureFrom[index] = (short) buffer.readUnsignedShort((byte) 99);
					this.retextureTo[index] = (short) buffer.readUnsignedShort((byte) 105);
				}
			}
			else if (opcode == 60)
			{
				count = buffer.readUnsignedByte(-1716897381);
				this.alternateModelIds = new int[count];

				for (int index = 0; index < count; ++index)
				{
					this.alternateModelIds[index] = buffer.readUnsignedShort((byte) 123);
				}
			}
			else if (opcode == 93)
			{
				this.interactive = false;
			}
			else if (95 == opcode)
			{
				this.combatLevel = buffer.readUnsignedShort((byte) 10) * 2087019599;
			}
			else if (97 == opcode)
			{
				this.scaleXZ = buffer.readUnsignedShort((byte) 9) * -440438403;
			}
			else if (opcode == 98)
			{
				this.scaleY = buffer.readUnsignedShort((byte) 27) * 5415745;
			}
			else if (99 == opcode)
			{
				this.largeModel = true;
			}
			else if (100 == opcode)
			{
				this.ambient = buffer.readByteRaw(-1707425599) * -603326321;
			}
			else if (opcode == 101)
			{
				this.contrast = buffer.readByteRaw(-1018967170) * 368962631;
			}
			else if (opcode == 102)
			{
				this.headIcon = buffer.readUnsignedShort((byte) 21) * -2023686571;
			}
			else if (opcode == 103)
			{
				this.varpId = buffer.readUnsignedShort((byte) 73) * -1870805927;
			}
			else if (opcode == 106)
			{
				this.varbitId = buffer.readUnsignedShort((byte) 54) * 61426449;
				if (65535 == this.varbitId * 1117324785)
				{
					this.varbitId = -61426449;
				}

				this.varpIndex = buffer.readUnsignedShort((byte) 96) * -647758731;
				if (65535 == -1436748835 * this.varpIndex)
				{
					this.varpIndex = 647758731;
				}

				count = buffer.readUnsignedByte(-1716897381);
				this.transformIds = new int[count + 1];

				for (int index = 0; index <= count; ++index)
				{
					this.transformIds[index] = buffer.readUnsignedShort((byte) 32);
					// 65535 marks an empty slot and is stored as -1, which resolveTransform treats
					// as no definition.
					if (65535 == this.transformIds[index])
					{
						this.transformIds[index] = -1;
					}
				}
			}
			else if (opcode == 107)
			{
				this.clipping = false;
			}
			else if (109 == opcode)
			{
				this.rotatable = false;
			}
		}

	}

	/**
	 * Same lookup as resolveTransform, without the guard argument.
	 */
	public final NpcDefinition getTransformed()
	{
		// Stays -1 when neither varbitId nor varpIndex is set, and that makes the result null.
		int index = -1;
		if (-1 != this.varbitId * 1117324785)
		{
			// The varbit value becomes the state index; c9 is called with this definition and that
			// index before any bounds check.
			index = GameState.getVarbit(this.varbitId * 1117324785, (byte) 1);
			org.osbot.cb.c9(this, index);
		}
		else if (-1 != this.varpIndex * -1436748835)
		{
			// The varp table is indexed directly with the decoded varpIndex.
			index = VarpTable.values[this.varpIndex * -1436748835];
			org.osbot.cb.c9(this, index);
		}

		// Example: with transformIds {-1, 12, 40}, a state of 1 gives SpriteLoader.get(12), while
		// states of 0, 3 or -1 give null.
		return index >= 0 && index < this.transformIds.length && -1 != this.transformIds[index] ? SpriteLoader.get(this.transformIds[index], 324992502) : null;
	}

	/**
	 * Follows the order of getTransformed: varbit first, then the varp table, then a
	 * bounds-checked slot lookup through SpriteLoader.get.
	 */
	public final NpcDefinition getTransformedAlt()
	{
		int index = -1;
		if (-1 != this.varbitId * 484314799)
		{
			index = GameState.getVarbit(this.varbitId * 1648494948, (byte) 1);
			org.osbot.cb.c9(this, index);
		}
		else if (-1 != this.varpIndex * 1557259698)
		{
			index = VarpTable.values[this.varpIndex * -1436748835];
			org.osbot.cb.c9(this, index);
		}

		return index >= 0 && index < this.transformIds.length && -1 != this.transformIds[index] ? SpriteLoader.get(this.transformIds[index], -197652748) : null;
	}

	/**
	 * A definition with no transform list always counts as present. With a list, the result is
	 * true only if the current state selects an in-range slot that is not -1. Passing 2065120587
	 * as guard throws IllegalStateException on every path that reaches a lookup.
	 */
	public boolean hasTransform(int guard)
	{
		try
		{
			// Checked before any state is read, so a definition without opcode 106 never touches
			// GameState or VarpTable here.
			if (this.transformIds == null)
			{
				return true;
			}

			int index = -1;
			if (-1 != this.varbitId * 1117324785)
			{
				if (guard == 2065120587)
				{
					throw new IllegalStateException();
				}

				index = GameState.getVarbit(this.varbitId * 1117324785, (byte) 1);
			}
			else if (-1 != this.varpIndex * -1436748835)
			{
				if (guard == 2065120587)
				{
					throw new IllegalStateException();
				}

				index = VarpTable.values[this.varpIndex * -1436748835];
			}

			// A negative index, including -1 when neither source is set, or an index past the end
			// falls through to false.
			if (index >= 0 && index < this.transformIds.length)
			{
				if (guard == 2065120587)
				{
					throw new IllegalStateException();
				}

				if (-1 != this.transformIds[index])
				{
					return true;
				}
			}

			return false;
		}
		catch (RuntimeException ex)
		{
			throw client.wrapException(ex, "aa.m(" + ')');
		}
	}

	/**
	 * Follows the order of hasTransform without a guard: a null list gives true, then the varbit,
	 * then the varp table, then a bounds-checked slot test.
	 */
	public boolean hasTransformAlt()
	{
		if (this.transformIds == null)
		{
			return true;
		}
		else
		{
			int index = -1;
			if (-1 != this.varbitId * 1117324785)
			{
				index = GameState.getVarbit(this.varbitId * 1117324785, (byte) 1);
			}
			else if (-1 != this.varpIndex * 434423497)
			{
				index = VarpTable.values[this.varpIndex * -1436748835];
			}

			return index >= 0 && index < this.transformIds.length && -1 != this.transformIds[index];
		}
	}

	/**
	 * Same order of checks as hasTransformAlt, again with no guard and no exception wrapping.
	 */
	public boolean hasTransformAlt2()
	{
		if (this.transformIds == null)
		{
			return true;
		}
		else
		{
			int index = -1;
			if (-1 != this.varbitId * -1941028297)
			{
				index = GameState.getVarbit(this.varbitId * 2122481924, (byte) 1);
			}
			else if (-1 != this.varpIndex * -1436748835)
			{
				index = VarpTable.values[this.varpIndex * -1436748835];
			}

			return index >= 0 && index < this.transformIds.length && -1 != this.transformIds[index];
		}
	}

	/**
	 * Applies the payload of one opcode. guard must be below 1205195424. At or above it, most
	 * opcodes throw IllegalStateException and some return early, which can leave a multi-field
	 * opcode such as 106 only partly applied.
	 */
	void decodeField(PacketBuffer buffer, int opcode, int guard)
	{
		try
		{
			if (1 == opcode)
			{
				if (guard >= 1205195424)
				{
					throw new IllegalStateException();
				}

				// One count byte, then that many unsigned shorts. A count of 0 leaves an empty
				// array, not null.
				int count = buffer.readUnsignedByte(-1716897381);
				this.modelIds = new int[count];

				for (int index = 0; index < count; ++index)
				{
					if (guard >= 1205195424)
					{
						return;
					}

					this.modelIds[index] = buffer.readUnsignedShort((byte) 119);
				}
			}
			else if (opcode == 2)
			{
				if (guard >= 1205195424)
				{
					throw new IllegalStateException();
				}

				// Read as a null-terminated string, replacing the default text null.
				this.name = buffer.readNullTerminatedString(192204310);
			}
			else if (12 == opcode)
			{
				if (guard >= 1205195424)
				{
					return;
				}

				this.width = buffer.readUnsignedByte(-1716897381) * -1499394701;
			}
			else if (13 == opcode)
			{
				if (guard >= 1205195424)
				{
					return;
				}

				this.idleSequence = buffer.readUnsignedShort((byte) 38) * 1297625561;
			}
			else if (opcode == 14)
			{
				if (guard >= 1205195424)
				{
					throw new IllegalStateException();
				}

				// Opcode 14 sets walkSequence alone; the other three walk fields keep their
				// values.
				this.walkSequence = buffer.readUnsignedShort((byte) 42) * -254262233;
			}
			else if (15 == opcode)
			{
				if (guard >= 1205195424)
				{
					throw new IllegalStateException();
				}

				this.turnLeftSequence = buffer.readUnsignedShort((byte) 111) * 1579086589;
			}
			else if (16 == opcode)
			{
				if (guard >= 1205195424)
				{
					throw new IllegalStateException();
				}

				this.turnRightSequence = buffer.readUnsignedShort((byte) 59) * -863552771;
			}
			else if (17 == opcode)
			{
				if (guard >= 1205195424)
				{
					throw new IllegalStateException();
				}

				// Opcode 17 reads four shorts in a fixed order and overwrites any walkSequence set
				// earlier by opcode 14, so whichever opcode comes last wins.
				this.walkSequence = buffer.readUnsignedShort((byte) 48) * -254262233;
				this.walkSequence2 = buffer.readUnsignedShort((byte) 70) * -1334524609;
				this.walkSequence3 = buffer.readUnsignedShort((byte) 49) * 128552609;
				this.walkSequence4 = buffer.readUnsignedShort((byte) 47) * -174364845;
			}
			else if (opcode >= 30 && opcode < 35)
			{
				// Unlike most opcodes here, the string is read before any guard check, so the
				// buffer always moves past it.
				this.actions[opcode - 30] = buffer.readNullTerminatedString(192204310);
				if (this.actions[opcode - 30].equalsIgnoreCase(Labels.hiddenAction))
				{
					if (guard >= 1205195424)
					{
						return;
					}

					// A hidden action leaves the slot null, as if that opcode had never appeared.
					this.actions[opcode - 30] = null;
				}
			}
			else if (40 == opcode)
			{
				if (guard >= 1205195424)
				{
					throw new IllegalStateException();
				}

				// Pairs are read interleaved, a from value then a to value. The short cast keeps
				// the low 16 bits, so 65535 is stored as -1.
				int count = buffer.readUnsignedByte(-1716897381);
				this.recolorFrom = new short[count];
				this.recolorTo = new short[count];

				for (int index = 0; index < count; ++index)
				{
					if (guard >= 1205195424)
					{
						throw new IllegalStateException();
					}

					this.recolorFrom[index] = (short) buffer.readUnsignedShort((byte) 70);
					this.recolorTo[index] = (short) buffer.readUnsignedShort((byte) 52);
				}
			}
			else
			{
				if (opcode == 41)
				{
					if (guard >= 1205195424)
					{
						throw new IllegalStateException();
					}

					// Same pair layout as opcode 40, filling the retexture arrays.
					int count = buffer.readUnsignedByte(-1716897381);
					this.retextureFrom = new short[count];
					this.retextureTo = new short[count];

					for (int index = 0; index < count; ++index)
					{
						this.retextureFrom[index] = (short) buffer.readUnsignedShort((byte) 48);
						this.retextureTo[index] = (short) buffer.readUnsignedShort((byte) 18);
					}
				}
				else if (opcode == 60)
				{
					int count = buffer.readUnsignedByte(-1716897381);
					this.alternateModelIds = new int[count];

					for (int index = 0; index < count; ++index)
					{
						if (guard >= 1205195424)
						{
							throw new IllegalStateException();
						}

						this.alternateModelIds[index] = buffer.readUnsignedShort((byte) 42);
					}
				}
				else if (opcode == 93)
				{
					// Opcodes 93, 99, 107 and 109 carry no payload; each one only changes a flag.
					this.interactive = false;
				}
				else if (95 == opcode)
				{
					if (guard >= 1205195424)
					{
						throw new IllegalStateException();
					}

					this.combatLevel = buffer.readUnsignedShort((byte) 120) * 2087019599;
				}
				else if (97 == opcode)
				{
					if (guard >= 1205195424)
					{
						throw new IllegalStateException();
					}

					this.scaleXZ = buffer.readUnsignedShort((byte) 19) * -440438403;
				}
				else if (opcode == 98)
				{
					if (guard >= 1205195424)
					{
						return;
					}

					this.scaleY = buffer.readUnsignedShort((byte) 33) * 5415745;
				}
				else if (99 == opcode)
				{
					if (guard >= 1205195424)
					{
						throw new IllegalStateException();
					}

					this.largeModel = true;
				}
				else if (100 == opcode)
				{
					if (guard >= 1205195424)
					{
						return;
					}

					// readByteRaw consumes one byte, and its value is stored times -603326321.
					this.ambient = buffer.readByteRaw(380601091) * -603326321;
				}
				else if (opcode == 101)
				{
					if (guard >= 1205195424)
					{
						return;
					}

					this.contrast = buffer.readByteRaw(-2061952492) * 368962631;
				}
				else if (opcode == 102)
				{
					if (guard >= 1205195424)
					{
						throw new IllegalStateException();
					}

					this.headIcon = buffer.readUnsignedShort((byte) 117) * -2023686571;
				}
				else if (opcode == 103)
				{
					// Opcode 103 is applied with no guard check.
					this.varpId = buffer.readUnsignedShort((byte) 114) * -1870805927;
				}
				else if (opcode == 106)
				{
					if (guard >= 1205195424)
					{
						throw new IllegalStateException();
					}

					// Payload order for opcode 106 is a varbit short, a varp short, a count byte,
					// then count + 1 shorts. Example: varbit 5, varp 65535, count 1, then ids 10
					// and 65535 give varbit 5, no varp and transformIds {10, -1}.
					this.varbitId = buffer.readUnsignedShort((byte) 58) * 61426449;
					if (65535 == this.varbitId * 1117324785)
					{
						if (guard >= 1205195424)
						{
							return;
						}

						this.varbitId = -61426449;
					}

					this.varpIndex = buffer.readUnsignedShort((byte) 82) * -647758731;
					if (65535 == -1436748835 * this.varpIndex)
					{
						if (guard >= 1205195424)
						{
							throw new IllegalStateException();
						}

						this.varpIndex = 647758731;
					}

					int count = buffer.readUnsignedByte(-1716897381);
					// The array has count + 1 slots, so a count byte of 0 still reads one id.
					this.transformIds = new int[count + 1];

					for (int index = 0; index <= count; ++index)
					{
						if (guard >= 1205195424)
						{
							return;
						}

						this.transformIds[index] = buffer.readUnsignedShort((byte) 81);
						if (65535 == this.transformIds[index])
						{
							if (guard >= 1205195424)
							{
								throw new IllegalStateException();
							}

							this.transformIds[index] = -1;
						}
					}
				}
				else if (opcode == 107)
				{
					if (guard >= 1205195424)
					{
						throw new IllegalStateException();
					}

					this.clipping = false;
				}
				else if (109 == opcode)
				{
					if (guard >= 1205195424)
					{
						return;
					}

					this.rotatable = false;
				}
			}

		}
		catch (RuntimeException ex)
		{
			throw client.wrapException(ex, "aa.q(" + ')');
		}
	}

	void onLoad(int guard)
	{
		try
		{
			return;
		}
		catch (RuntimeException ex)
		{
			throw client.wrapException(ex, "aa.a(" + ')');
		}
	}

	void onPreload()
	{
	}

	void onPostload()
	{
	}

	void onReady()
	{
	}

	/**
	 * Builds a model that is recolored and retextured but not lit, from alternateModelIds or from
	 * those of the transformed definition. The result is null when no transform matches, when no
	 * alternate ids are set, or when any file is missing. Every id is checked with hasFile before
	 * any is loaded. guard must be below 12.
	 */
	public final ModelBuilder getModelData(byte guard)
	{
		try
		{
			if (this.transformIds != null)
			{
				// guard must be below 12; the recursive call passes -120.
				if (guard >= 12)
				{
					throw new IllegalStateException();
				}

				NpcDefinition transformed = this.resolveTransform(-741229430);
				if (transformed == null)
				{
					if (guard >= 12)
					{
						throw new IllegalStateException();
					}

					return null;
				}

				// A resolved definition that has its own transform list is resolved again the same
				// way.
				return transformed.getModelData((byte) -120);
			}
			else if (this.alternateModelIds == null)
			{
				if (guard >= 12)
				{
					throw new IllegalStateException();
				}

				return null;
			}
			else
			{
				// The loop keeps going after a missing file, because only whether any file is
				// missing matters.
				boolean missing = false;

				int index;
				for (index = 0; index < this.alternateModelIds.length; ++index)
				{
					if (guard >= 12)
					{
						throw new IllegalStateException();
					}

					if (!modelFiles.hasFile(this.alternateModelIds[index], 0, (byte) 0))
					{
						if (guard >= 12)
						{
							throw new IllegalStateException();
						}

						missing = true;
					}
				}

				if (missing)
				{
					if (guard >= 12)
					{
						throw new IllegalStateException();
					}

					return null;
				}
				else
				{
					ModelBuilder[] parts = new ModelBuilder[this.alternateModelIds.length];

					for (index = 0; index < this.alternateModelIds.length; ++index)
					{
						if (guard >= 12)
						{
							throw new IllegalStateException();
						}

						// Reached only after every id has passed hasFile.
						parts[index] = ModelBuilder.load(modelFiles, this.alternateModelIds[index], 0);
					}

					ModelBuilder builder;
					if (parts.length == 1)
					{
						if (guard >= 12)
						{
							throw new IllegalStateException();
						}

						// A single part is used as it is rather than wrapped in a merged builder.
						builder = parts[0];
					}
					else
					{
						// Several parts are merged into one builder before recoloring, so the
						// recolor and retexture pairs apply to all of them.
						builder = new ModelBuilder(parts, parts.length);
					}

					int i;
					if (this.recolorFrom != null)
					{
						if (guard >= 12)
						{
							throw new IllegalStateException();
						}

						for (i = 0; i < this.recolorFrom.length; ++i)
						{
							if (guard >= 12)
							{
								throw new IllegalStateException();
							}

							// Recolor pairs are applied before retexture pairs, each set in array
							// order.
							builder.recolor(this.recolorFrom[i], this.recolorTo[i]);
						}
					}

					if (null != this.retextureFrom)
					{
						if (guard >= 12)
						{
							throw new IllegalStateException();
						}

						for (i = 0; i < this.retextureFrom.length; ++i)
						{
							if (guard >= 12)
							{
								throw new IllegalStateException();
							}

							builder.retexture(this.retextureFrom[i], this.retextureTo[i]);
						}
					}

					return builder;
				}
			}
		}
		catch (RuntimeException ex)
		{
			throw client.wrapException(ex, "aa.u(" + ')');
		}
	}

	/**
	 * The state index comes from the varbit when one is set, otherwise from the varp table, with
	 * the varbit taking priority. It is then mapped through transformIds. The result is null when
	 * neither is set, the index is outside the list, or the slot holds -1. guard must equal
	 * -741229430, or IllegalStateException is thrown.
	 */
	public final NpcDefinition resolveTransform(int guard)
	{
		try
		{
			int index = -1;
			// The varbit wins when both are set; the varp table is read only when the varbit
			// decodes to -1.
			if (-1 != this.varbitId * 1117324785)
			{
				if (guard != -741229430)
				{
					throw new IllegalStateException();
				}

				index = GameState.getVarbit(this.varbitId * 1117324785, (byte) 1);
				// c9 is called with this definition and the index before the index is checked
				// against the list.
				org.osbot.cb.c9(this, index);
			}
			else if (-1 != this.varpIndex * -1436748835)
			{
				if (guard != -741229430)
				{
					throw new IllegalStateException();
				}

				index = VarpTable.values[this.varpIndex * -1436748835];
				org.osbot.cb.c9(this, index);
			}

			if (index >= 0)
			{
				if (guard != -741229430)
				{
					throw new IllegalStateException();
				}

				// An index at or past the list length returns null rather than throwing.
				if (index < this.transformIds.length)
				{
					if (guard != -741229430)
					{
						throw new IllegalStateException();
					}

					if (-1 != this.transformIds[index])
					{
						// The chosen id goes to SpriteLoader.get, and its result is returned
						// unchanged.
						return SpriteLoader.get(this.transformIds[index], -1996296800);
					}

					if (guard != -741229430)
					{
						throw new IllegalStateException();
					}
				}
			}

			return null;
		}
		catch (RuntimeException ex)
		{
			throw client.wrapException(ex, "aa.d(" + ')');
		}
	}

	/**
	 * Clears enabled on source and, when a controller is attached, resets its index to 0, then
	 * does the same for each child it visits. guard must be above 42603882; the recursive call
	 * passes 947195482.
	 */
	static final void resetTree(SoundSource source, int guard)
	{
		try
		{
			// Cleared before the controller check, so every visited source ends up disabled even
			// when it has no controller.
			source.enabled = false;
			if (source.controller != null)
			{
				if (guard <= 42603882)
				{
					throw new IllegalStateException();
				}

				source.controller.index = 0;
			}

			// Children are walked with firstSubStream and nextSubStream on the parent; each
			// child's whole subtree is reset before the next child is fetched.
			for (SoundSource child = source.firstSubStream(); null != child; child = source.nextSubStream())
			{
				if (guard <= 42603882)
				{
					throw new IllegalStateException();
				}

				// 947195482 is above 42603882, so recursive calls always pass the guard.
				resetTree(child, 947195482);
			}

		}
		catch (RuntimeException ex)
		{
			throw client.wrapException(ex, "aa.ag(" + ')');
		}
	}

	/**
	 * Same steps as getModelData without the guard argument. The transformed case still goes
	 * through getModelData with -121.
	 */
	public final ModelBuilder getRecoloredModel()
	{
		if (this.transformIds != null)
		{
			// -741229430 is the guard value resolveTransform accepts.
			NpcDefinition transformed = this.resolveTransform(-741229430);
			if (transformed == null)
			{
				return null;
			}
			else
			{
				return transformed.getModelData((byte) -121);
			}
		}
		else if (this.alternateModelIds == null)
		{
			return null;
		}
		else
		{
			// Every alternate id is checked first; one missing file makes the result null, and
			// then nothing is loaded.
			boolean missing = false;

			int index;
			for (index = 0; index < this.alternateModelIds.length; ++index)
			{
				if (!modelFiles.hasFile(this.alternateModelIds[index], 0, (byte) 0))
				{
					missing = true;
				}
			}

			if (missing)
			{
				return null;
			}
			else
			{
				ModelBuilder[] parts = new ModelBuilder[this.alternateModelIds.length];

				for (index = 0; index < this.alternateModelIds.length; ++index)
				{
					parts[index] = ModelBuilder.load(modelFiles, this.alternateModelIds[index], 0);
				}

				ModelBuilder builder;
				if (parts.length == 1)
				{
					builder = parts[0];
				}
				else
				{
					builder = new ModelBuilder(parts, parts.length);
				}

				int i;
				if (this.recolorFrom != null)
				{
					for (i = 0; i < this.recolorFrom.length; ++i)
					{
						builder.recolor(this.recolorFrom[i], this.recolorTo[i]);
					}
				}

				if (null != this.retextureFrom)
				{
					for (i = 0; i < this.retextureFrom.length; ++i)
					{
						builder.retexture(this.retextureFrom[i], this.retextureTo[i]);
					}
				}

				return builder;
			}
		}
	}

	/**
	 * The result starts from the cached lit model. With both primary and secondary, they are
	 * blended. With only one, that one is applied. With neither, cached.copy(true) is used. guard
	 * must be below 1781945497; the recursive call for a transformed definition passes a negative
	 * value.
	 */
	public final Model3 getModel(ObjectDefinition primary, int primaryFrame, ObjectDefinition secondary, int secondaryFrame, int guard)
	{
		try
		{
			// A transform list takes priority over this definition's own modelIds, lighting and
			// scale.
			if (this.transformIds != null)
			{
				if (guard >= 1781945497)
				{
					throw new IllegalStateException();
				}

				NpcDefinition transformed = this.resolveTransform(-741229430);
				if (transformed == null)
				{
					if (guard >= 1781945497)
					{
						throw new IllegalStateException();
					}

					return null;
				}

				// The resolved definition applies its own lighting, overlays and scale, and uses
				// its own cache entry.
				return transformed.getModel(primary, primaryFrame, secondary, secondaryFrame, -1002965174);
			}
			else
			{
				// Keyed by entryId times -2007014387, the same value getId returns. The stored
				// value is the lit model before any overlay or scaling.
				Model3 cached = (Model3) modelCache.getAndPromote(-2007014387 * this.entryId);
				if (null == cached)
				{
					if (guard >= 1781945497)
					{
						throw new IllegalStateException();
					}

					boolean missing = false;

					int index;
					// Every model file is checked before any is loaded, so a partly loaded model
					// never reaches the cache.
					for (index = 0; index < this.modelIds.length; ++index)
					{
						if (guard >= 1781945497)
						{
							throw new IllegalStateException();
						}

						if (!modelFiles.hasFile(this.modelIds[index], 0, (byte) 0))
						{
							if (guard >= 1781945497)
							{
								throw new IllegalStateException();
							}

							missing = true;
						}
					}

					if (missing)
					{
						if (guard >= 1781945497)
						{
							throw new IllegalStateException();
						}

						return null;
					}

					ModelBuilder[] parts = new ModelBuilder[this.modelIds.length];

					for (index = 0; index < this.modelIds.length; ++index)
					{
						if (guard >= 1781945497)
						{
							throw new IllegalStateException();
						}

						parts[index] = ModelBuilder.load(modelFiles, this.modelIds[index], 0);
					}

					ModelBuilder builder;
					if (parts.length == 1)
					{
						if (guard >= 1781945497)
						{
							throw new IllegalStateException();
						}

						builder = parts[0];
					}
					else
					{
						builder = new ModelBuilder(parts, parts.length);
					}

					int i;
					if (this.recolorFrom != null)
					{
						if (guard >= 1781945497)
						{
							throw new IllegalStateException();
						}

						for (i = 0; i < this.recolorFrom.length; ++i)
						{
							if (guard >= 1781945497)
							{
								throw new IllegalStateException();
							}

							builder.recolor(this.recolorFrom[i], this.recolorTo[i]);
						}
					}

					if (null != this.retextureFrom)
					{
						if (guard >= 1781945497)
						{
							throw new IllegalStateException();
						}

						for (i = 0; i < this.retextureFrom.length; ++i)
						{
							if (guard >= 1781945497)
							{
								throw new IllegalStateException();
							}

							builder.retexture(this.retextureFrom[i], this.retextureTo[i]);
						}
					}

					// Lighting uses 64 plus ambient and 850 plus contrast, each multiplied by
					// its decoding constant. With both fields at their constructor default of 0,
					// the values are 64 and 850. The lit model is then cached, so later calls skip
					// loading, recoloring and lighting.
					cached = builder.light(64 + this.ambient * 716711535, 850 + this.contrast * -252447917, -30, -50, -30);
					modelCache.putNode(cached, -2007014387 * this.entryId);
				}

				Model3 result;
				if (null != primary && secondary != null)
				{
					if (guard >= 1781945497)
					{
						throw new IllegalStateException();
					}

					// The branch is chosen by which definitions are non-null; the frame that
					// belongs to a null definition is ignored.
					result = primary.blendWithOther(cached, primaryFrame, secondary, secondaryFrame, 1917259419);
				}
				else if (primary != null)
				{
					if (guard >= 1781945497)
					{
						throw new IllegalStateException();
					}

					result = primary.applyOverlayTo(cached, primaryFrame, (short) -845);
				}
				else if (secondary != null)
				{
					if (guard >= 1781945497)
					{
						throw new IllegalStateException();
					}

					result = secondary.applyOverlayTo(cached, secondaryFrame, (short) -20371);
				}
				else
				{
					// With no overlay, the cached model is copied, and that copy is what gets
					// scaled and returned.
					result = cached.copy(true);
				}

				// Scaling is skipped only when both decoded values equal 128. Otherwise scale
				// receives scaleXZ on the first and third axes and scaleY on the
				// second. For example, 256 and 128 give scale(256, 128, 256).
				if (128 == 1900367829 * this.scaleXZ)
				{
					if (guard >= 1781945497)
					{
						throw new IllegalStateException();
					}

					if (-42734399 * this.scaleY == 128)
					{
						return result;
					}

					if (guard >= 1781945497)
					{
						throw new IllegalStateException();
					}
				}

				result.scale(1900367829 * this.scaleXZ, -42734399 * this.scaleY, 1900367829 * this.scaleXZ);
				return result;
			}
		}
		catch (RuntimeException ex)
		{
			throw client.wrapException(ex, "aa.b(" + ')');
		}
	}

	/**
	 * Same steps as getModel without the guard argument. A transformed definition is still built
	 * through getModel.
	 */
	public final Model3 getModelAlt3(ObjectDefinition primary, int primaryFrame, ObjectDefinition secondary, int secondaryFrame)
	{
		if (this.transformIds != null)
		{
			NpcDefinition transformed = this.resolveTransform(-741229430);
			if (transformed == null)
			{
				return null;
			}
			else
			{
				return transformed.getModel(primary, primaryFrame, secondary, secondaryFrame, -1109588644);
			}
		}
		else
		{
			// Same cache key and lighting arguments as getModel, so the two methods share one
			// cached model per definition.
			Model3 cached = (Model3) modelCache.getAndPromote(-2007014387 * this.entryId);
			if (null == cached)
			{
				boolean missing = false;

				int index;
				for (index = 0; index < this.modelIds.length; ++index)
				{
					if (!modelFiles.hasFile(this.modelIds[index], 0, (byte) 0))
					{
						missing = true;
					}
				}

				if (missing)
				{
					return null;
				}

				ModelBuilder[] parts = new ModelBuilder[this.modelIds.length];

				for (index = 0; index < this.modelIds.length; ++index)
				{
					parts[index] = ModelBuilder.load(modelFiles, this.modelIds[index], 0);
				}

				ModelBuilder builder;
				if (parts.length == 1)
				{
					builder = parts[0];
				}
				else
				{
					builder = new ModelBuilder(parts, parts.length);
				}

				int i;
				if (this.recolorFrom != null)
				{
					for (i = 0; i < this.recolorFrom.length; ++i)
					{
						builder.recolor(this.recolorFrom[i], this.recolorTo[i]);
					}
				}

				if (null != this.retextureFrom)
				{
					for (i = 0; i < this.retextureFrom.length; ++i)
					{
						builder.retexture(this.retextureFrom[i], this.retextureTo[i]);
					}
				}

				cached = builder.light(64 + this.ambient * 716711535, 850 + this.contrast * -252447917, -30, -50, -30);
				modelCache.putNode(cached, -2007014387 * this.entryId);
			}

			Model3 result;
			if (null != primary && secondary != null)
			{
				result = primary.blendWithOther(cached, primaryFrame, secondary, secondaryFrame, 1105804898);
			}
			else if (primary != null)
			{
				result = primary.applyOverlayTo(cached, primaryFrame, (short) -23535);
			}
			else if (secondary != null)
			{
				result = secondary.applyOverlayTo(cached, secondaryFrame, (short) 182);
			}
			else
			{
				result = cached.copy(true);
			}

			// Example: decoded scaleXZ 128 and scaleY 64 give scale(128, 64, 128), while 128 and
			// 128 skip the call.
			if (128 != 1900367829 * this.scaleXZ || -42734399 * this.scaleY != 128)
			{
				result.scale(1900367829 * this.scaleXZ, -42734399 * this.scaleY, 1900367829 * this.scaleXZ);
			}

			return result;
		}
	}

	/**
	 * Same steps as getModel without the guard argument. A transformed definition is still built
	 * through getModel.
	 */
	public final Model3 getModelWithAnimation(ObjectDefinition primary, int primaryFrame, ObjectDefinition secondary, int secondaryFrame)
	{
		if (this.transformIds != null)
		{
			NpcDefinition transformed = this.resolveTransform(-741229430);
			if (transformed == null)
			{
				return null;
			}
			else
			{
				return transformed.getModel(primary, primaryFrame, secondary, secondaryFrame, -862593476);
			}
		}
		else
		{
			// Shares the getModel cache entry for this definition, so whichever method runs first
			// does the loading and lighting.
			Model3 cached = (Model3) modelCache.getAndPromote(-2007014387 * this.entryId);
			if (null == cached)
			{
				boolean missing = false;

				int index;
				for (index = 0; index < this.modelIds.length; ++index)
				{
					if (!modelFiles.hasFile(this.modelIds[index], 0, (byte) 0))
					{
						missing = true;
					}
				}

				if (missing)
				{
					return null;
				}

				ModelBuilder[] parts = new ModelBuilder[this.modelIds.length];

				for (index = 0; index < this.modelIds.length; ++index)
				{
					parts[index] = ModelBuilder.load(modelFiles, this.modelIds[index], 0);
				}

				ModelBuilder builder;
				if (parts.length == 1)
				{
					builder = parts[0];
				}
				else
				{
					builder = new ModelBuilder(parts, parts.length);
				}

				int i;
				if (this.recolorFrom != null)
				{
					for (i = 0; i < this.recolorFrom.length; ++i)
					{
						builder.recolor(this.recolorFrom[i], this.recolorTo[i]);
					}
				}

				if (null != this.retextureFrom)
				{
					for (i = 0; i < this.retextureFrom.length; ++i)
					{
						builder.retexture(this.retextureFrom[i], this.retextureTo[i]);
					}
				}

				cached = builder.light(64 + this.ambient * 716711535, 850 + this.contrast * -252447917, -30, -50, -30);
				modelCache.putNode(cached, -2007014387 * this.entryId);
			}

			Model3 result;
			if (null != primary && secondary != null)
			{
				result = primary.blendWithOther(cached, primaryFrame, secondary, secondaryFrame, -2058226179);
			}
			else if (primary != null)
			{
				result = primary.applyOverlayTo(cached, primaryFrame, (short) -28833);
			}
			else if (secondary != null)
			{
				result = secondary.applyOverlayTo(cached, secondaryFrame, (short) -13899);
			}
			else
			{
				result = cached.copy(true);
			}

			if (128 != 1900367829 * this.scaleXZ || -42734399 * this.scaleY != 128)
			{
				result.scale(1900367829 * this.scaleXZ, -42734399 * this.scaleY, 1900367829 * this.scaleXZ);
			}

			return result;
		}
	}

	/**
	 * Same steps as getModel without the guard argument. A transformed definition is still built
	 * through getModel.
	 */
	public final Model3 getModelAlt(ObjectDefinition primary, int primaryFrame, ObjectDefinition secondary, int secondaryFrame)
	{
		if (this.transformIds != null)
		{
			NpcDefinition transformed = this.resolveTransform(-741229430);
			if (transformed == null)
			{
				return null;
			}
			else
			{
				return transformed.getModel(primary, primaryFrame, secondary, secondaryFrame, 1535339414);
			}
		}
		else
		{
			Model3 cached = (Model3) modelCache.getAndPromote(-2007014387 * this.entryId);
			if (null == cached)
			{
				boolean missing = false;

				int index;
				for (index = 0; index < this.modelIds.length; ++index)
				{
					if (!modelFiles.hasFile(this.modelIds[index], 0, (byte) 0))
					{
						missing = true;
					}
				}

				// Returns null without loading anything when a file is missing; nothing is cached,
				// so a later call checks the files again.
				if (missing)
				{
					return null;
				}

				ModelBuilder[] parts = new ModelBuilder[this.modelIds.length];

				for (index = 0; index < this.modelIds.length; ++index)
				{
					parts[index] = ModelBuilder.load(modelFiles, this.modelIds[index], 0);
				}

				ModelBuilder builder;
				if (parts.length == 1)
				{
					builder = parts[0];
				}
				else
				{
					builder = new ModelBuilder(parts, parts.length);
				}

				int i;
				if (this.recolorFrom != null)
				{
					for (i = 0; i < this.recolorFrom.length; ++i)
					{
						builder.recolor(this.recolorFrom[i], this.recolorTo[i]);
					}
				}

				if (null != this.retextureFrom)
				{
					for (i = 0; i < this.retextureFrom.length; ++i)
					{
						builder.retexture(this.retextureFrom[i], this.retextureTo[i]);
					}
				}

				cached = builder.light(64 + this.ambient * 716711535, 850 + this.contrast * -252447917, -30, -50, -30);
				modelCache.putNode(cached, -2007014387 * this.entryId);
			}

			Model3 result;
			if (null != primary && secondary != null)
			{
				result = primary.blendWithOther(cached, primaryFrame, secondary, secondaryFrame, 2132561223);
			}
			else if (primary != null)
			{
				result = primary.applyOverlayTo(cached, primaryFrame, (short) -28317);
			}
			else if (secondary != null)
			{
				result = secondary.applyOverlayTo(cached, secondaryFrame, (short) -26659);
			}
			else
			{
				result = cached.copy(true);
			}

			if (128 != 1900367829 * this.scaleXZ || -42734399 * this.scaleY != 128)
			{
				result.scale(1900367829 * this.scaleXZ, -42734399 * this.scaleY, 1900367829 * this.scaleXZ);
			}

			return result;
		}
	}

	/**
	 * Follows the order of getModelAlt3: transform first, then the cached lit model, then an
	 * overlay or a copy, then conditional scaling.
	 */
	public final Model3 getModelAlt2(ObjectDefinition primary, int primaryFrame, ObjectDefinition secondary, int secondaryFrame)
	{
		if (this.transformIds != null)
		{
			NpcDefinition transformed = this.resolveTransform(-741229430);
			if (transformed == null)
			{
				return null;
			}
			else
			{
				// The resolved definition is built by getModel with guard 51461257, which is below
				// its threshold.
				return transformed.getModel(primary, primaryFrame, secondary, secondaryFrame, 51461257);
			}
		}
		else
		{
			Model3 cached = (Model3) modelCache.getAndPromote(1248779183 * this.entryId);
			if (null == cached)
			{
				boolean missing = false;

				int index;
				for (index = 0; index < this.modelIds.length; ++index)
				{
					if (!modelFiles.hasFile(this.modelIds[index], 0, (byte) 0))
					{
						missing = true;
					}
				}

				if (missing)
				{
					return null;
				}

				ModelBuilder[] parts = new ModelBuilder[this.modelIds.length];

				for (index = 0; index < this.modelIds.length; ++index)
				{
					parts[index] = ModelBuilder.load(modelFiles, this.modelIds[index], 0);
				}

				ModelBuilder builder;
				if (parts.length == 1)
				{
					builder = parts[0];
				}
				else
				{
					builder = new ModelBuilder(parts, parts.length);
				}

				int i;
				if (this.recolorFrom != null)
				{
					for (i = 0; i < this.recolorFrom.length; ++i)
					{
						builder.recolor(this.recolorFrom[i], this.recolorTo[i]);
					}
				}

				if (null != this.retextureFrom)
				{
					for (i = 0; i < this.retextureFrom.length; ++i)
					{
						builder.retexture(this.retextureFrom[i], this.retextureTo[i]);
					}
				}

				cached = builder.light(64 + this.ambient * 716711535, contrast * -1334272028 - 582742357, -30, 2117012806, 1263971648);
				modelCache.putNode(cached, -2007014387 * this.entryId);
			}

			Model3 result;
			if (null != primary && secondary != null)
			{
				result = primary.blendWithOther(cached, primaryFrame, secondary, secondaryFrame, -1356589841);
			}
			else if (primary != null)
			{
				result = primary.applyOverlayTo(cached, primaryFrame, (short) -11036);
			}
			else if (secondary != null)
			{
				result = secondary.applyOverlayTo(cached, secondaryFrame, (short) -21175);
			}
			else
			{
				result = cached.copy(true);
			}

			if (128 != 1900367829 * this.scaleXZ || 1255190854 * this.scaleY != 128)
			{
				result.scale(1900367829 * this.scaleXZ, 147826785 * this.scaleY, 1900367829 * this.scaleXZ);
			}

			return result;
		}
	}

	/**
	 * Same two assignments as setLoaders.
	 */
	public static void setLoadersLate(FileStore definitionStore, FileStore modelStore)
	{
		definitionFiles = definitionStore;
		modelFiles = modelStore;
	}


	/**
	 * Returns the field itself, so a caller's changes show in this definition and in every later
	 * getDefinition for the same cached id.
	 */
	public int[] getModelIds() {
		return modelIds;
	}

	public String getName() {
		return name;
	}

	/**
	 * Returns the live five-slot array, including null slots for absent or hidden actions.
	 */
	public String[] getActions() {
		return actions;
	}

	/**
	 * Decodes the stored value by multiplying it with -99142993.
	 */
	public int getCombatLevel() {
		return combatLevel * -99142993;
	}

	/**
	 * Returns the live transform list, which is null when opcode 106 never appeared.
	 */
	public int[] getTransformIds() {
		return transformIds;
	}

	/**
	 * Decodes entryId with the same factor the model cache uses for its key.
	 */
	public int getId() {
		return entryId * -2007014387;
	}
}
