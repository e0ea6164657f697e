import java.io.IOException;

/**
 * The player and NPC update packets (ServerPackets.PLAYERS, NPCS). Both start with a bit part
 * read with KeyedBuffer's bit reader, then, from the next whole byte, one block per actor whose
 * block bit was set, in the order the bits named them.
 *
 * Movement of one actor: 1 bit moved; if set, 2 bits kind: 0 none, 1 walk (3 bits direction),
 * 2 run (two directions), 3 place (7 bits x, 7 bits y, 1 bit teleport, in scene tiles); then 1
 * bit block. The local player's place also carries 2 bits plane before x. For the other actors
 * (8 bits: how many of the known list follow; the rest are dropped), a moved actor has a remove
 * bit before its kind. Then new actors until an end index: players 11 bits index (2047 ends),
 * NPCs 15 bits index (32767 ends) and 14 bits type; both 7 bits x, 7 bits y, 1 bit block.
 *
 * Block: u8 mask; 1 appearance (players: 12 u16 body slots, 5 u8 colours, u8 female, name,
 * u8 combat level, u8 marker icon, u8 hint icon, u16 idle, walk, turn-left and turn-right
 * sequences); 2 hit (u8 damage, u8 splat type, u8 health, u8 maximum health); 4 head text (shown
 * for 150 ticks); 8 animation (u16 sequence, u8 delay in ticks); 16 facing an actor (u16 NPC
 * index, or player index + 32768); 32 facing a tile (u16 world x, u16 world y); 64 forced move
 * (u8 x, u8 y of the first tile and of the second, in scene tiles; u16 ticks from now until the
 * first is reached and until the second; u8 direction faced: 0 north, 1 east, 2 south, 3 west).
 * An icon of 255, a sequence or actor of 65535 is none. An NPC takes its poses from its type.
 *
 * Directions (Actor.queueStep): 0 north-west, 1 north, 2 north-east, 3 west, 4 east, 5
 * south-west, 6 south, 7 south-east.
 */
public class ActorUpdates {

	static final int APPEARANCE = 1;
	static final int HIT = 2;
	static final int TEXT = 4;
	static final int ANIMATION = 8;
	static final int FACE_ACTOR = 16;
	static final int FACE_TILE = 32;
	static final int FORCED_MOVE = 64;

	/** Actors whose block follows the bit part, in order. */
	static Actor[] blockActors = new Actor[2048 + 32768];
	static int blockCount;

	static void updatePlayers(KeyedBuffer in, int length) throws IOException {
		// Reset first, so actors left over from a packet whose read threw are not carried into
		// this one.
		blockCount = 0;
		in.markBitPosition();
		Checksums local = GameState.localPlayer;
		if (in.readBits(1, 0) == 1) {
			int kind = in.readBits(2, 0);
			// The plane comes before x and y, which move reads next.
			if (kind == 3) {
				GameUtils.plane = in.readBits(2, 0) * -1537850707;
			}
			move(in, local, kind);
			if (in.readBits(1, 0) == 1) {
				blockActors[blockCount++] = local;
			}
		}
		int known = client.playerCount * 437924667;
		int count = in.readBits(8, 0);
		// The server can only keep or drop entries from the front of the known list, so a larger
		// count would read past it.
		if (count > known) {
			throw new IOException("player list " + count + " > " + known);
		}
		int kept = 0;
		// Compacts the list in place. kept never passes i, so no entry is overwritten before it
		// has been read.
		for (int i = 0; i < count; i++) {
			int index = client.playerIndices[i];
			if (!updateKnown(in, client.players[index])) {
				client.players[index] = null;
				continue;
			}
			client.playerIndices[kept++] = index;
		}
		// Known actors beyond count get no bits and are dropped.
		for (int i = count; i < known; i++) {
			client.players[client.playerIndices[i]] = null;
		}
		for (int index = in.readBits(11, 0); index != 2047; index = in.readBits(11, 0)) {
			Checksums player = new Checksums();
			client.players[index] = player;
			client.playerIndices[kept++] = index;
			add(in, player);
		}
		client.playerCount = kept * -1201656333;
		readBlocks(in, length);
	}

	static void updateNpcs(KeyedBuffer in, int length) throws IOException {
		blockCount = 0;
		in.markBitPosition();
		int known = client.npcCount * 832734751;
		int count = in.readBits(8, 0);
		if (count > known) {
			throw new IOException("NPC list " + count + " > " + known);
		}
		int kept = 0;
		for (int i = 0; i < count; i++) {
			int index = client.npcIndices[i];
			if (!updateKnown(in, client.npcs[index])) {
				client.npcs[index] = null;
				continue;
			}
			client.npcIndices[kept++] = index;
		}
		for (int i = count; i < known; i++) {
			client.npcs[client.npcIndices[i]] = null;
		}
		for (int index = in.readBits(15, 0); index != 32767; index = in.readBits(15, 0)) {
			SpriteLoader npc = new SpriteLoader();
			// The type comes right after the index and before the x and y that add reads.
			npc.definition = NpcDefinition.getDefinition(in.readBits(14, 0));
			npc.size = npc.definition.width * 583851963 * 1766553527;
			// NpcDefinition opcodes 13-16 (idleSequence, walkSequence, turnLeftSequence, turnRightSequence) are the type's poses.
			npc.idleSequence = npc.definition.idleSequence * 120143465 * -1702664007;
			npc.walkSequence = npc.definition.walkSequence * 320924567 * -1930387825;
			npc.turnLeftSequence = npc.definition.turnLeftSequence * -1659094443 * -734062587;
			npc.turnRightSequence = npc.definition.turnRightSequence * -1977339307 * -301320409;
			client.npcs[index] = npc;
			client.npcIndices[kept++] = index;
			add(in, npc);
		}
		client.npcCount = kept * 901739999;
		readBlocks(in, length);
	}

	/** Reads a known actor's bits; false when it is removed. */
	static boolean updateKnown(KeyedBuffer in, Actor actor) {
		// Bit 0 means unchanged: the actor is kept with no movement and no block.
		if (in.readBits(1, 0) == 0) {
			return true;
		}
		// The remove bit comes before the kind. A removed actor reads nothing more and gets no
		// block.
		if (in.readBits(1, 0) == 1) {
			return false;
		}
		move(in, actor, in.readBits(2, 0));
		if (in.readBits(1, 0) == 1) {
			blockActors[blockCount++] = actor;
		}
		return true;
	}

	static void add(KeyedBuffer in, Actor actor) {
		int x = in.readBits(7, 0);
		int y = in.readBits(7, 0);
		// New actors are always placed with the teleport flag set, never walked in.
		actor.moveTo(x, y, true);
		if (in.readBits(1, 0) == 1) {
			blockActors[blockCount++] = actor;
		}
	}

	static void move(KeyedBuffer in, Actor actor, int kind) {
		if (kind == 1) {
			// A walk queues one step. A run queues two, both flagged as running.
			actor.queueStep(in.readBits(3, 0), false);
		} else if (kind == 2) {
			actor.queueStep(in.readBits(3, 0), true);
			actor.queueStep(in.readBits(3, 0), true);
		} else if (kind == 3) {
			int x = in.readBits(7, 0);
			int y = in.readBits(7, 0);
			actor.moveTo(x, y, in.readBits(1, 0) == 1);
		}
	}

	/** -1 for the value that stands for none. */
	static int none(int value, int none) {
		return value == none ? -1 : value;
	}

	static void readBlocks(KeyedBuffer in, int length) throws IOException {
		// Blocks start at the next whole byte after the bit part.
		in.alignToByte(0);
		for (int i = 0; i < blockCount; i++) {
			Actor actor = blockActors[i];
			int mask = in.readUnsignedByte(0);
			// Read once per actor. Hit and forced-move times count from this cycle.
			int cycle = client.gameCycle * 1392918005;
			if ((mask & APPEARANCE) != 0) {
				int[] slots = new int[12];
				for (int slot = 0; slot < slots.length; slot++) {
					slots[slot] = in.readUnsignedShort((byte) 0);
				}
				int[] colours = new int[5];
				for (int part = 0; part < colours.length; part++) {
					colours[part] = in.readUnsignedByte(0);
				}
				boolean female = in.readUnsignedByte(0) == 1;
				Checksums player = (Checksums) actor;
				player.name = in.readNullTerminatedString(192204310);
				player.displayName = player.name;
				player.combatLevel = in.readUnsignedByte(0) * 329282803;
				player.markerIcon = none(in.readUnsignedByte(0), 255) * -1302642829;
				player.hintIcon = none(in.readUnsignedByte(0), 255) * -501477617;
				player.idleSequence = none(in.readUnsignedShort((byte) 0), 65535) * -1702664007;
				player.walkSequence = none(in.readUnsignedShort((byte) 0), 65535) * -1930387825;
				player.turnLeftSequence = none(in.readUnsignedShort((byte) 0), 65535) * -734062587;
				player.turnRightSequence = none(in.readUnsignedShort((byte) 0), 65535) * -301320409;
				SpriteSource appearance = new SpriteSource();
				appearance.setState(slots, colours, female, -1, 0);
				player.appearance = appearance;
			}
			if ((mask & HIT) != 0) {
				int damage = in.readUnsignedByte(0);
				int type = in.readUnsignedByte(0);
				int health = in.readUnsignedByte(0);
				// A maximum of 0 is stored as 1.
				int maxHealth = Math.max(1, in.readUnsignedByte(0));
				actor.addSplat(damage, type, cycle);
				// The actor counts as in combat for 300 ticks after its last hit.
				actor.combatTime = (cycle + 300) * 1738408675;
				actor.health = health * -1389521065;
				actor.maxHealth = maxHealth * 323635813;
			}
			if ((mask & TEXT) != 0) {
				actor.headMessage = in.readNullTerminatedString(192204310);
				// Counted down one per tick in ActorAnimator.updateActorAnimation; the text is
				// cleared when it reaches 0.
				actor.headTimer = 150 * 1221157403;
			}
			if ((mask & ANIMATION) != 0) {
				actor.animation = none(in.readUnsignedShort((byte) 0), 65535) * -1244183837;
				actor.animationDelay = in.readUnsignedByte(0) * -1526178833;
				// A new animation always restarts at frame 0 with no loops counted, even when it
				// is the same sequence.
				actor.animationFrame = 0;
				actor.animationFrameCycle = 0;
				actor.animationLoops = 0;
			}
			if ((mask & FACE_ACTOR) != 0) {
				actor.characterFacingUid = none(in.readUnsignedShort((byte) 0), 65535) * 1434011855;
			}
			if ((mask & FACE_TILE) != 0) {
				// Half tiles: the actor faces the tile's centre.
				actor.facingTileX = (in.readUnsignedShort((byte) 0) * 2 + 1) * 1532763273;
				actor.facingTileY = (in.readUnsignedShort((byte) 0) * 2 + 1) * 97656085;
			}
			if ((mask & FORCED_MOVE) != 0) {
				actor.exactMoveDestX = in.readUnsignedByte(0) * -455285521;
				actor.exactMoveDestY = in.readUnsignedByte(0) * 1625130345;
				actor.moveEndX = in.readUnsignedByte(0) * -901850717;
				actor.moveEndY = in.readUnsignedByte(0) * -1824897497;
				// Both times count from this packet's cycle. At cycle 1000, values of 30 and 60
				// give 1030 and 1060.
				actor.exactMoveEndCycle = (cycle + in.readUnsignedShort((byte) 0)) * 1309977011;
				actor.exactMoveStartCycle = (cycle + in.readUnsignedShort((byte) 0)) * 797510277;
				actor.exactMoveDirection = in.readUnsignedByte(0) * -1444325505;
			}
		}
		// Cleared so the next packet starts with no block actors.
		blockCount = 0;
		// Every byte of the packet must be used. Any other total means the reads and the packet
		// disagree.
		if (in.offset * 900571545 != length) {
			throw new IOException("update read " + in.offset * 900571545 + " of " + length);
		}
	}
}
