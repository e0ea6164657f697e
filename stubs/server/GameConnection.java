/* Stand-in for the game's server: one logged-in client's game connection (login, world updates, answers to its packets). */
package server;

import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.Socket;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import org.apache.commons.rng.core.source32.ISAACRandom;

/**
 * The protocol is the client's (ClientSession, ServerPackets, ActorUpdates): login request 16,
 * RSA block (magic 10, four seed ints, user name, password), answer 2, the player's index and
 * the rights of the setting server.rights (default 0; 2 lets the client's staff commands run);
 * then server packets are keyed opcode, u16 length, payload, and client packets keyed opcode
 * and payload. The client keys with the seed, the server with each seed int plus 50 (ISAAC).
 *
 * The world: the scene's south-west tile is the first map square's (MapData); the player starts
 * in its middle, an NPC walks a square beside it, stopping at each corner and facing the player,
 * and every 20 ticks (600 ms each) a ground item and a tree are spawned by zone packets and
 * removed 10 ticks later, with a projectile from the player to the NPC and a hit on the NPC,
 * which flinches and says a line of head text. The player, standing, slides two tiles (a forced
 * move) and then faces the tree; a second player walks a square for 30 ticks of every 40 and is
 * gone for the rest. Both players carry an overhead icon and their poses (ConfigData's
 * sequences); the NPC's come with its type. A second NPC's type turns with varp 1, which counts
 * 0..3 a step every 5 ticks, while the hint arrow moves between the walking NPC and the tree's
 * tile; the root interface shows skill 0, run energy and weight.
 */
final class GameConnection implements Runnable, MenuActions.World {

    static final int LOGIN_REQUEST = 16;
    static final int LOGIN_OK = 2;
    static final int SEED_OFFSET = 50;
    static final int PLAYER_INDEX = 1;
    static final int NPC_INDEX = 1;
    static final int VISITOR_INDEX = 2;
    static final int VARP_NPC_INDEX = 2;
    static final int TICK_MS = 600;

    /** Server packets (the client's ServerPackets), plus the zone packets used. */
    static final int SET_ZONE = 85;
    static final int MAP_REGION = 73;
    static final int PLAYERS = 90;
    static final int NPCS = 65;
    static final int INVENTORY = 53;
    static final int ROOT_INTERFACE = 97;
    static final int CHAT = 4;
    static final int SOUND = 174;
    static final int SONG = 54;
    static final int VARP = 140;
    static final int SKILL = 141;
    static final int RUN_ENERGY = 142;
    static final int WEIGHT = 143;
    static final int HINT_ARROW = 144;
    static final int PLAYER_OPTION = 145;
    static final int GROUND_ITEM_ADD = 211;
    static final int GROUND_ITEM_REMOVE = 251;
    static final int LOCATION_ADD = 56;
    static final int LOCATION_REMOVE = 100;
    static final int PROJECTILE = 242;

    /** Client packets read here besides MenuActions': chat, and the player options of 2 bytes. */
    static final int CLIENT_CHAT = 4;
    static final int[] PLAYER_OPTIONS = {171, 118, 127, 83};

    static final int BASE_X = MapData.SQUARE_X * 64;
    static final int BASE_Y = MapData.SQUARE_Y * 64;
    /** The zone the zone packets refer to, in scene tiles. */
    static final int ZONE_X = 48;
    static final int ZONE_Y = 48;
    /** The tree's tile in the zone, in scene tiles. */
    static final int TREE_X = 54;
    static final int TREE_Y = 50;
    static final int INVENTORY_WIDGET = InterfaceData.ROOT << 16 | InterfaceData.INVENTORY;
    static final int INVENTORY_CONTAINER = 93;
    /** The NPC walks this loop of directions from its start, -1 standing still. */
    static final int[] NPC_PATH = {4, 4, 4, -1, -1, 1, 1, 1, -1, -1, 3, 3, 3, -1, -1, 6, 6, 6, -1, -1};
    /** The second player's loop, from (VISITOR_X, VISITOR_Y). */
    static final int[] VISITOR_PATH = {1, 1, 1, 4, 4, 4, 6, 6, 6, 3, 3, 3};
    static final int VISITOR_X = 46;
    static final int VISITOR_Y = 56;
    /** Update block bits (the client's ActorUpdates). */
    static final int APPEARANCE = 1;
    static final int HIT = 2;
    static final int TEXT = 4;
    static final int ANIMATION = 8;
    static final int FACE_ACTOR = 16;
    static final int FACE_TILE = 32;
    static final int FORCED_MOVE = 64;
    static final int[][] STEPS = {{-1, 1}, {0, 1}, {1, 1}, {-1, 0}, {1, 0}, {-1, -1}, {0, -1}, {1, -1}};

    final GameServer server;
    final Socket socket;
    DataInputStream in;
    OutputStream out;
    ISAACRandom inKeys;
    ISAACRandom outKeys;
    String user;

    /** Scene tiles of the player, its walk target and the NPC. */
    int playerX = 52;
    int playerY = 52;
    int targetX = 52;
    int targetY = 52;
    int npcX = 56;
    int npcY = 54;
    int npcStep;
    int ticks;
    boolean npcAdded;
    /** The second player's tile and path step, and whether the client knows it. */
    int visitorX;
    int visitorY;
    int visitorStep;
    boolean visitorShown;
    /** Direction (2 or -2 tiles east) of the player's next forced move. */
    int slide = 2;
    /** The inventory as sent and moved since: {item id, amount} per slot, null for an empty one. */
    final int[][] inventorySlots = new int[28][];

    GameConnection(GameServer server, Socket socket) {
        this.server = server;
        this.socket = socket;
    }

    @Override
    public void run() {
        ScheduledExecutorService ticker = Executors.newSingleThreadScheduledExecutor(r -> {
            Thread thread = new Thread(r, "tick " + socket.getPort());
            thread.setDaemon(true);
            return thread;
        });
        try (Socket s = socket) {
            in = new DataInputStream(s.getInputStream());
            out = new BufferedOutputStream(s.getOutputStream());
            if (!login()) {
                return;
            }
            GameServer.log(user + " logged in");
            sendStart();
            ticker.scheduleAtFixedRate(this::tick, TICK_MS, TICK_MS, TimeUnit.MILLISECONDS);
            while (true) {
                readPacket();
            }
        } catch (EOFException e) {
            GameServer.log((user == null ? "client" : user) + " disconnected");
        } catch (IOException | RuntimeException e) {
            GameServer.log("connection closed: " + e);
        } finally {
            ticker.shutdownNow();
        }
    }

    boolean login() throws IOException {
        if (in.readUnsignedByte() != LOGIN_REQUEST) {
            return false;
        }
        byte[] encrypted = new byte[in.readUnsignedShort()];
        in.readFully(encrypted);
        byte[] block = new BigInteger(encrypted).modPow(server.privateExponent, server.modulus).toByteArray();
        if (block[0] != 10) {
            GameServer.log("bad login block");
            return false;
        }
        int[] seed = new int[4];
        for (int i = 0; i < 4; i++) {
            seed[i] = (block[1 + 4 * i] & 255) << 24 | (block[2 + 4 * i] & 255) << 16
                    | (block[3 + 4 * i] & 255) << 8 | block[4 + 4 * i] & 255;
        }
        int end = 17;
        while (block[end] != 0) {
            end++;
        }
        user = new String(block, 17, end - 17, Writer.CP1252);
        inKeys = new ISAACRandom(seed);
        for (int i = 0; i < 4; i++) {
            seed[i] += SEED_OFFSET;
        }
        outKeys = new ISAACRandom(seed);
        out.write(LOGIN_OK);
        out.write(PLAYER_INDEX >> 8);
        out.write(PLAYER_INDEX);
        out.write(Integer.getInteger("server.rights", 0));
        out.flush();
        return true;
    }

    synchronized void send(int opcode, Writer payload) {
        try {
            byte[] data = payload.toByteArray();
            out.write(opcode + outKeys.nextInt() & 255);
            out.write(data.length >> 8);
            out.write(data.length);
            out.write(data);
            out.flush();
        } catch (IOException e) {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    /** What the client gets right after login. */
    synchronized void sendStart() {
        send(MAP_REGION, new Writer().u16(BASE_X).u16(BASE_Y).u8(0));
        BitWriter bits = new BitWriter().bits(1, 1).bits(2, 3).bits(2, 0).bits(7, playerX).bits(7, playerY)
                .bits(1, 1).bits(1, 1).bits(8, 0).bits(11, 2047);
        send(PLAYERS, appearance(new Writer().bytes(bits.toByteArray()), user, 1));
        bits = new BitWriter().bits(8, 0).bits(15, NPC_INDEX).bits(14, ConfigData.NPC_GUARD).bits(7, npcX)
                .bits(7, npcY).bits(1, 1).bits(15, VARP_NPC_INDEX).bits(14, ConfigData.NPC_BY_VARP).bits(7, 50)
                .bits(7, 56).bits(1, 0).bits(15, 32767);
        send(NPCS, new Writer().bytes(bits.toByteArray()).u8(FACE_ACTOR).u16(32768 + PLAYER_INDEX));
        npcAdded = true;
        Writer inventory = new Writer().i32(INVENTORY_WIDGET).u16(INVENTORY_CONTAINER);
        int[][] items = {{ConfigData.ITEM_AXE, 1}, {ConfigData.ITEM_LOGS, 1}, {ConfigData.ITEM_COINS, 1000},
            {ConfigData.ITEM_NEST, 1}};
        for (int slot = 0; slot < items.length; slot++) {
            inventory.u16(slot).u16(items[slot][0] + 1).i32(items[slot][1]);
            inventorySlots[slot] = items[slot];
        }
        send(INVENTORY, inventory);
        send(ROOT_INTERFACE, new Writer().u16(InterfaceData.ROOT));
        sendStats();
        message("Welcome, " + user + ".");
        send(SOUND, new Writer().u16(SoundData.EFFECT).u8(1).u16(0));
        send(SONG, new Writer().u16(SoundData.SONG));
        spawnZone();
    }

    /** The appearance block (mask first) of a player in body kits 0-6 with its poses; icon 255 is none. */
    static Writer appearance(Writer update, String name, int markerIcon) {
        update.u8(APPEARANCE);
        int[] slots = new int[12];
        int[] order = {8, 11, 4, 6, 9, 7, 10};
        for (int part = 0; part < 7; part++) {
            slots[order[part]] = 256 + part;
        }
        for (int slot : slots) {
            update.u16(slot);
        }
        return update.u8(0).u8(0).u8(0).u8(0).u8(0).u8(0).string(name).u8(3).u8(markerIcon).u8(255)
                .u16(ConfigData.SEQ_BOB).u16(ConfigData.SEQ_WALK).u16(ConfigData.SEQ_TURN_LEFT).u16(ConfigData.SEQ_TURN_RIGHT);
    }

    /**
     * One 600 ms tick: the player steps, or, standing, slides or faces the tree; the second player
     * steps, leaves or comes back; the NPC steps; the zone's spawns come and go.
     */
    synchronized void tick() {
        ticks++;
        BitWriter bits = new BitWriter();
        Writer blocks = new Writer();
        int dx = Integer.signum(targetX - playerX);
        int dy = Integer.signum(targetY - playerY);
        if (dx != 0 || dy != 0) {
            playerX += dx;
            playerY += dy;
            bits.bits(1, 1).bits(2, 1).bits(3, direction(dx, dy)).bits(1, 0);
        } else if (ticks % 20 == 5 && playerX + slide > 12 && playerX + slide < 92) {
            // Slides two tiles in 45 client ticks (inside the bounds the client holds it to), placed on the far tile.
            int fromX = playerX;
            playerX += slide;
            targetX = playerX;
            bits.bits(1, 1).bits(2, 3).bits(2, 0).bits(7, playerX).bits(7, playerY).bits(1, 0).bits(1, 1);
            blocks.u8(FORCED_MOVE).u8(fromX).u8(playerY).u8(playerX).u8(playerY).u16(0).u16(45).u8(slide > 0 ? 1 : 3);
            slide = -slide;
        } else if (ticks % 20 == 8) {
            bits.bits(1, 1).bits(2, 0).bits(1, 1);
            blocks.u8(FACE_TILE).u16(BASE_X + TREE_X).u16(BASE_Y + TREE_Y);
        } else {
            bits.bits(1, 0);
        }
        boolean show = ticks % 40 < 30;
        bits.bits(8, visitorShown ? 1 : 0);
        if (visitorShown && !show) {
            bits.bits(1, 1).bits(1, 1);
        } else if (visitorShown) {
            int step = VISITOR_PATH[visitorStep++ % VISITOR_PATH.length];
            visitorX += STEPS[step][0];
            visitorY += STEPS[step][1];
            bits.bits(1, 1).bits(1, 0).bits(2, 1).bits(3, step).bits(1, 0);
        } else if (show) {
            visitorX = VISITOR_X;
            visitorY = VISITOR_Y;
            visitorStep = 0;
            bits.bits(11, VISITOR_INDEX).bits(7, visitorX).bits(7, visitorY).bits(1, 1);
            appearance(blocks, "Visitor", 255);
        }
        visitorShown = show;
        send(PLAYERS, new Writer().bytes(bits.bits(11, 2047).toByteArray()).bytes(blocks.toByteArray()));

        int step = NPC_PATH[npcStep++ % NPC_PATH.length];
        boolean hit = ticks % 20 == 12;
        bits = new BitWriter().bits(8, 2);
        if (step >= 0) {
            npcX += STEPS[step][0];
            npcY += STEPS[step][1];
            bits.bits(1, 1).bits(1, 0).bits(2, 1).bits(3, step).bits(1, hit ? 1 : 0);
        } else if (hit) {
            bits.bits(1, 1).bits(1, 0).bits(2, 0).bits(1, 1);
        } else {
            bits.bits(1, 0);
        }
        Writer npcs = new Writer().bytes(bits.bits(1, 0).bits(15, 32767).toByteArray());
        if (hit) {
            npcs.u8(HIT | TEXT | ANIMATION).u8(3).u8(1).u8(7).u8(10).string("Ouch!").u16(ConfigData.SEQ_FLINCH).u8(0);
        }
        send(NPCS, npcs);
        if (ticks % 5 == 0) {
            sendState();
        }

        if (ticks % 20 == 0) {
            spawnZone();
        } else if (ticks % 20 == 10) {
            send(SET_ZONE, new Writer().u8(ZONE_X).u8(ZONE_Y));
            send(GROUND_ITEM_REMOVE, new Writer().u8add(position(50, 53)).u16le(ConfigData.ITEM_COINS));
            send(LOCATION_REMOVE, new Writer().u8add(10 << 2).u8add(position(TREE_X, TREE_Y)));
        }
    }

    /** Skill 0, run energy, weight and the options on other players, then the first state. */
    void sendStats() {
        send(SKILL, new Writer().u8(0).u8(5).u8(7).i32(1000));
        send(RUN_ENERGY, new Writer().u8(87));
        send(WEIGHT, new Writer().u16(12));
        send(PLAYER_OPTION, new Writer().u8(0).string("Follow"));
        send(PLAYER_OPTION, new Writer().u8(3).string("Trade with"));
        sendState();
    }

    /** Varp 1 counts 0..3, a step every 5 ticks; the hint arrow is on the NPC at even steps, else on the tree. */
    void sendState() {
        int step = ticks / 5;
        send(VARP, new Writer().u16(ConfigData.VARP_STATE).i32(step % 4));
        send(HINT_ARROW, step % 2 == 0 ? new Writer().u8(1).u16(NPC_INDEX)
                : new Writer().u8(2).u16(BASE_X + TREE_X).u16(BASE_Y + TREE_Y));
    }

    /** Spawns the ground item and the tree, and sends a projectile at the NPC. */
    void spawnZone() {
        send(SET_ZONE, new Writer().u8(ZONE_X).u8(ZONE_Y));
        send(GROUND_ITEM_ADD, new Writer().u8add(position(50, 53)).u16add(25).u16add(ConfigData.ITEM_COINS));
        send(LOCATION_ADD, new Writer().u8sub(10 << 2).u8add(position(TREE_X, TREE_Y)).u16(ConfigData.LOC_TREE));
        int startX = Math.max(ZONE_X, Math.min(ZONE_X + 7, playerX));
        int startY = Math.max(ZONE_Y, Math.min(ZONE_Y + 7, playerY));
        send(PROJECTILE, new Writer().u8(position(startX, startY)).u8(npcX - startX).u8(npcY - startY)
                .u16(NPC_INDEX + 1).u16(ConfigData.SPOT_PROJECTILE).u8(10).u8(9).u16(20).u16(60).u8(16).u8(64));
    }

    static int position(int x, int y) {
        return (x - ZONE_X) << 4 | (y - ZONE_Y);
    }

    static int direction(int dx, int dy) {
        for (int i = 0; i < STEPS.length; i++) {
            if (STEPS[i][0] == dx && STEPS[i][1] == dy) {
                return i;
            }
        }
        throw new IllegalArgumentException();
    }

    void readPacket() throws IOException {
        int opcode = in.readUnsignedByte() - inKeys.nextInt() & 255;
        int size = MenuActions.size(opcode);
        if (opcode == CLIENT_CHAT) {
            size = -2;
        }
        for (int option : PLAYER_OPTIONS) {
            if (opcode == option) {
                size = 2;
            }
        }
        if (size == -1) {
            throw new IOException("unknown client packet " + opcode);
        }
        byte[] payload = new byte[size == -2 ? in.readUnsignedByte() : size];
        in.readFully(payload);
        synchronized (this) {
            if (opcode == CLIENT_CHAT) {
                String text = server.chat.read(payload, 0);
                GameServer.log(user + " says: " + text);
                Writer line = new Writer().u8(2).string(user);
                server.chat.write(line, text);
                send(CHAT, line);
            } else if (!MenuActions.handle(opcode, payload, this)) {
                GameServer.log("player option " + opcode);
            }
        }
    }

    @Override
    public void walkTo(int worldX, int worldY) {
        targetX = Math.max(1, Math.min(102, worldX - BASE_X));
        targetY = Math.max(1, Math.min(102, worldY - BASE_Y));
    }

    @Override
    public void message(String text) {
        Writer line = new Writer().u8(0).string("");
        server.chat.write(line, text);
        send(CHAT, line);
    }

    @Override
    public String name(int kind, int id) {
        return ConfigData.name(kind, id);
    }

    @Override
    public int[] npcTile(int index) {
        return index == NPC_INDEX ? new int[] {BASE_X + npcX, BASE_Y + npcY} : null;
    }

    @Override
    public void moveItem(int widget, int from, int to) {
        if (widget == INVENTORY_WIDGET) {
            int[] item = inventorySlots[from];
            inventorySlots[from] = inventorySlots[to];
            inventorySlots[to] = item;
            GameServer.log(user + " moved inventory slot " + from + " to " + to);
        }
    }
}
