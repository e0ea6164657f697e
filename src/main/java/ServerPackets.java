import java.io.IOException;

/**
 * Hands each server packet (payload in client.packetBuffer from 0) to the handler that owns it.
 * Layouts of the packets that are not zone packets:
 * <ul>
 * <li>SET_ZONE: u8 x, u8 y, the zone's south-west tile in scene coordinates.</li>
 * <li>MAP_REGION: u16 world x, u16 world y of the scene's south-west tile, u8 plane.</li>
 * <li>PLAYERS, NPCS: see ActorUpdates.</li>
 * <li>INVENTORY: int widget id (group &lt;&lt; 16 | child, -1 for none), u16 container, then
 * until the end: u16 slot, u16 item id + 1 (0 empty), int amount.</li>
 * <li>ROOT_INTERFACE: u16 group. OPEN_INTERFACE: int parent widget id, u16 group, u8 type.
 * CLOSE_INTERFACE: int parent widget id.</li>
 * <li>CHAT: u8 type, name (cp1252, 0-terminated), text (smart length, compressed).</li>
 * <li>SOUND: u16 effect, u8 loops, u16 delay. SONG: u16 song.</li>
 * <li>VARP: u16 id, int value. SKILL: u8 skill, u8 current level, u8 base level, int experience.
 * RUN_ENERGY: u8 energy (percent). WEIGHT: s16 weight.</li>
 * <li>HINT_ARROW: u8 type (0 none, 1 NPC, 2 tile, 10 player); for 1 and 10 u16 NPC or player
 * index, for 2 u16 world x, u16 world y.</li>
 * <li>PLAYER_OPTION: u8 slot (0..7), text (cp1252, 0-terminated; empty removes the option).</li>
 * </ul>
 */
public class ServerPackets {

	static final int SET_ZONE = 85;
	static final int MAP_REGION = 73;
	static final int PLAYERS = 90;
	static final int NPCS = 65;
	static final int INVENTORY = 53;
	static final int ROOT_INTERFACE = 97;
	static final int OPEN_INTERFACE = 118;
	static final int CLOSE_INTERFACE = 130;
	static final int CHAT = 4;
	static final int SOUND = 174;
	static final int SONG = 54;
	static final int VARP = 140;
	static final int SKILL = 141;
	static final int RUN_ENERGY = 142;
	static final int WEIGHT = 143;
	static final int HINT_ARROW = 144;
	static final int PLAYER_OPTION = 145;

	/** The packets ObjectDefinition.handleServerOpcode reads. */
	static final int[] ZONE_PACKETS = { 7, 211, 32, 20, 242, 15, 78, 100, 56, 108, 251 };

	/** The longest chat line decompressed. */
	static final int CHAT_LIMIT = 80;

	static void handle(int opcode, int length) throws IOException {
		PacketBuffer in = client.packetBuffer;
		// Zone opcodes are matched before the switch, so a case below with the same value would
		// never run.
		for (int zoneOpcode : ZONE_PACKETS) {
			if (opcode == zoneOpcode) {
				ObjectDefinition.handleServerOpcode(-406404806);
				return;
			}
		}
		switch (opcode) {
		case SET_ZONE:
			MapRegion.baseX = in.readUnsignedByte(0) * 1955505039;
			RegionBase.baseY = in.readUnsignedByte(0) * 1946309501;
			return;
		case MAP_REGION: {
			int baseX = in.readUnsignedShort((byte) 0);
			int baseY = in.readUnsignedShort((byte) 0);
			int plane = in.readUnsignedByte(0);
			RegionData.setRegion(baseX, baseY, plane);
			return;
		}
		case PLAYERS:
			ActorUpdates.updatePlayers(client.packetBuffer, length);
			return;
		case NPCS:
			ActorUpdates.updateNpcs(client.packetBuffer, length);
			return;
		case INVENTORY:
			updateInventory(in, length);
			return;
		case ROOT_INTERFACE: {
			int group = in.readUnsignedShort((byte) 0);
			client.rootInterface = group * -1693598633;
			StringEncoder.notifyChildScripts(group, 201983155);
			client.fullRedraw = true;
			return;
		}
		case OPEN_INTERFACE: {
			int parentId = in.readInt(0);
			int group = in.readUnsignedShort((byte) 0);
			int type = in.readUnsignedByte(0);
			ArrayUtil open = (ArrayUtil) client.interfaceParents.get(parentId);
			if (open != null) {
				// The group already open on that parent is closed first; the flag is true only
				// when a different group replaces it.
				SpriteDefinition2.closeInterfaceParent(open, open.index * 1832007017 != group, -1078802305);
			}
			ArrayUtil node = new ArrayUtil();
			node.index = group * -2062439719;
			node.mode = type * 465308863;
			client.interfaceParents.put(node, parentId);
			StringEncoder.notifyChildScripts(group, 201983155);
			invalidate(parentId);
			return;
		}
		case CLOSE_INTERFACE: {
			int parentId = in.readInt(0);
			ArrayUtil open = (ArrayUtil) client.interfaceParents.get(parentId);
			if (open != null) {
				// The group's close handlers fire before its parent entry is closed.
				StringEncoder.fireGroupHandlers(open.index * 1832007017, 1, (byte) 7);
				SpriteDefinition2.closeInterfaceParent(open, true, -1078802305);
			}
			return;
		}
		case CHAT: {
			int type = in.readUnsignedByte(0);
			String name = in.readNullTerminatedString(192204310);
			ResourceCache.addMessage(type, name, readChat(in), 0);
			return;
		}
		case SOUND: {
			// All three fields are read before the checks, so the packet is consumed even when the
			// effect is dropped.
			int effect = in.readUnsignedShort((byte) 0);
			int loops = in.readUnsignedByte(0);
			int delay = in.readUnsignedShort((byte) 0);
			int count = client.soundEffectCount * -2142849223;
			// Effects are queued only with sound on, at least one loop and fewer than 50 pending.
			if (client.soundEffectVolume * -923359661 != 0 && loops > 0 && count < 50) {
				client.soundEffectIds[count] = effect;
				client.soundEffectLoops[count] = loops;
				client.soundEffectDelays[count] = delay;
				client.soundEffects[count] = null;
				client.soundLocations[count] = 0;
				client.soundEffectCount -= 1987508471;
			}
			return;
		}
		case SONG:
			ColorUtil.queueSong(RegionData.songStore, in.readUnsignedShort((byte) 0), 0, 255, true, 0);
			return;
		case VARP: {
			int id = in.readUnsignedShort((byte) 0);
			// Both tables get the new value.
			VarpTable.values[id] = VarpTable.tempValues[id] = in.readInt(0);
			client.fullRedraw = true;
			return;
		}
		case SKILL: {
			int skill = in.readUnsignedByte(0);
			client.currentLevels[skill] = in.readUnsignedByte(0);
			client.baseLevels[skill] = in.readUnsignedByte(0);
			client.experience[skill] = in.readInt(0);
			client.fullRedraw = true;
			return;
		}
		case RUN_ENERGY:
			client.runEnergy = in.readUnsignedByte(0) * 684578439;
			client.fullRedraw = true;
			return;
		case WEIGHT:
			client.carriedWeight = in.readShort(-1499992457) * 719124233;
			client.fullRedraw = true;
			return;
		case HINT_ARROW: {
			int type = in.readUnsignedByte(0);
			client.hintArrowType = type * 667521635;
			// Types other than 1, 2 and 10 read nothing more.
			if (type == 1) {
				client.hintArrowNpc = in.readUnsignedShort((byte) 0) * 750896973;
			} else if (type == 10) {
				client.hintArrowPlayer = in.readUnsignedShort((byte) 0) * 1341713917;
			} else if (type == 2) {
				client.hintArrowX = in.readUnsignedShort((byte) 0) * -2023326649;
				client.hintArrowY = in.readUnsignedShort((byte) 0) * 905655143;
			}
			return;
		}
		case PLAYER_OPTION: {
			int slot = in.readUnsignedByte(0);
			String option = in.readNullTerminatedString(192204310);
			// An empty string clears the slot to null.
			client.playerOptions[slot] = option.isEmpty() ? null : option;
			return;
		}
		default:
			// Unknown opcodes stop handling with an IOException carrying the opcode and length.
			throw new IOException("unknown packet " + opcode + ", length " + length);
		}
	}

	/** Reads what GameLoop.putCp1252String writes: smart length, then the compressed bytes. */
	static String readChat(PacketBuffer in) {
		// Lengths over 80 are cut to 80.
		int length = Math.min(in.readUnsignedSmartShort(0), CHAT_LIMIT);
		byte[] text = new byte[length];
		int position = in.offset * 900571545;
		// The value decompress returns is added to the read position, so the offset moves past the
		// compressed bytes.
		position += StringEncoder.encoder.decompress(in.buffer, position, text, 0, length);
		in.offset = position * 779756201;
		return TextCodec.decode(text, 0, length, 0);
	}

	static void updateInventory(PacketBuffer in, int length) {
		int widgetId = in.readInt(0);
		int container = in.readUnsignedShort((byte) 0);
		WidgetDefinition widget = widgetId == -1 ? null : PlacedObject.findCacheEntry(widgetId, 0);
		// Entries run to the end of the packet, 8 bytes each after the 6-byte header.
		while (in.offset * 900571545 < length) {
			int slot = in.readUnsignedShort((byte) 0);
			// Ids arrive plus one, so 0 becomes -1, an empty slot with amount 0.
			int item = in.readUnsignedShort((byte) 0) - 1;
			int amount = in.readInt(0);
			HslColor.setContainerItem(container, slot, item, item == -1 ? 0 : amount, 1956404658);
			// Slots beyond the widget's arrays are still stored in the container but not shown.
			if (widget != null && widget.inventoryIds != null && slot < widget.inventoryIds.length) {
				// The widget keeps the id in its wire form, item + 1.
				widget.inventoryIds[slot] = item + 1;
				widget.inventoryStackSizes[slot] = item == -1 ? 0 : amount;
			}
		}
		// The widget is redrawn once after all slots, not once per slot.
		invalidate(widgetId);
	}

	static void invalidate(int widgetId) {
		// -1 means no widget, and nothing is redrawn.
		WidgetDefinition widget = widgetId == -1 ? null : PlacedObject.findCacheEntry(widgetId, 0);
		if (widget != null) {
			WidgetRepaint.invalidate(widget, -876726735);
		}
	}
}
