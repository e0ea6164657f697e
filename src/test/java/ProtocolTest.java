import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.zip.CRC32;
import org.apache.commons.rng.core.source32.ISAACRandom;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import server.BitWriter;
import server.Writer;

/**
 * The session and server packets (job J1/J4: login, keyed packets, each packet family through
 * ServerPackets and the first commit's handlers, disconnect) and the codecs (job J9: buffer
 * encodings, strings, CRC, XTEA, RSA, keyed opcodes, the bit reader, compressed chat, the XP
 * table, type descriptors). Payloads are written with the stand-in's Writer/BitWriter, which
 * encode what the client reads.
 */
class ProtocolTest {

    /**
     * Kept static so the 1024-bit key pair is made once, by the first reset, and reused by every
     * later test.
     */
    static KeyPair keys;

    @BeforeEach
    void reset() throws Exception {
        // Handlers write straight into static fields, so every test starts from a fresh context,
        // empty scene, no connection and no pending location changes.
        MapScene.activeContext = new ClientContext();
        // These fields are kept scaled: storing n * factor here is read back elsewhere in this
        // class by multiplying with a paired factor, so this stores -1.
        client.rootInterface = -1 * -1693598633;
        client.interfaceParents = new LongHashTable(8);
        client.scene = new Scene();
        ClientSession.connection = null;
        GameLoop.resetClientState(-255744357);
        ObjectChanges.pending.clear();
        client.soundEffectCount = 0;
        MapRegion.baseX = 48 * 1955505039;
        RegionBase.baseY = 48 * 1946309501;
        // Only the first test pays for key generation.
        if (keys == null) {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(1024);
            keys = generator.generateKeyPair();
        }
    }

    @AfterEach
    void leavePlaneZero() {
        // The players packet moves the local player to plane 1, and the next test must not inherit
        // that.
        GameUtils.plane = 0;
    }

    /** Puts payload into client.packetBuffer as packet opcode and hands it on. */
    static void handle(int opcode, Writer payload) throws IOException {
        // The payload must fit in client.packetBuffer.buffer, or the copy throws before the
        // handler runs.
        byte[] data = payload.toByteArray();
        System.arraycopy(data, 0, client.packetBuffer.buffer, 0, data.length);
        client.packetBuffer.offset = 0;
        client.packetOpcode = opcode * 1458871993;
        ServerPackets.handle(opcode, data.length);
        // Every handler must consume exactly the bytes it was given; reading too few or too many
        // fails here, not as a corrupt next packet.
        assertEquals(data.length, client.packetBuffer.offset * 900571545, "bytes read");
    }

    static PacketBuffer buffer(int size) {
        return new PacketBuffer(new byte[size]);
    }

    /**
     * The offset is stored scaled; 900571545 turns it back into a byte count, and 779756201 is the
     * factor for setting it, so 7 * 779756201 puts the reader at byte 7.
     */
    static int position(PacketBuffer buffer) {
        return buffer.offset * 900571545;
    }

    // ---- jobs J1 and J4: session and server packets ----

    @Test
    void logsInWithKeyedPacketsBothWaysAndIsLoggedOutWhenTheServerCloses() throws Exception {
        // The client encrypts its login block with this public key, so the fake server below can
        // decrypt it with the matching private exponent.
        ClientSession.modulus = ((RSAPublicKey) keys.getPublic()).getModulus();
        ClientSession.exponent = ((RSAPublicKey) keys.getPublic()).getPublicExponent();
        BigInteger privateExponent = ((RSAPrivateKey) keys.getPrivate()).getPrivateExponent();
        ExperienceTable.setCredentials("alice", "secret", "", (byte) 0);
        // Port 0 takes any free port, the backlog of 1 allows the single client, and binding to
        // loopback keeps the socket off other interfaces.
        try (ServerSocket listener = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            CompletableFuture<String> server = CompletableFuture.supplyAsync(() -> {
                try (Socket socket = listener.accept()) {
                    DataInputStream in = new DataInputStream(socket.getInputStream());
                    OutputStream out = socket.getOutputStream();
                    assertEquals(ClientSession.LOGIN_REQUEST, in.readUnsignedByte());
                    byte[] block = new byte[in.readUnsignedShort()];
                    in.readFully(block);
                    // new BigInteger(block) reads the block as two's complement, the same way
                    // rsaBlockRoundTrip checks it; toByteArray drops leading zero bytes, so this
                    // needs a nonzero first byte, which BLOCK_MAGIC is.
                    PacketBuffer plain = new PacketBuffer(new BigInteger(block).modPow(privateExponent,
                            ClientSession.modulus).toByteArray());
                    assertEquals(ClientSession.BLOCK_MAGIC, plain.readUnsignedByte(0));
                    int[] seed = {plain.readInt(0), plain.readInt(0), plain.readInt(0), plain.readInt(0)};
                    String user = plain.readNullTerminatedString(192204310);
                    String password = plain.readNullTerminatedString(192204310);
                    // fromClient is made before the loop shifts the seed, so it gets the seed
                    // exactly as the client sent it.
                    ISAACRandom fromClient = new ISAACRandom(seed);
                    for (int i = 0; i < 4; i++) {
                        // The client-bound stream uses each of the four seed words plus
                        // SERVER_SEED_OFFSET, so the two directions key with different sequences.
                        seed[i] += ClientSession.SERVER_SEED_OFFSET;
                    }
                    ISAACRandom toClient = new ISAACRandom(seed);
                    // Login answer: LOGIN_OK, a two-byte player index 0,5 read as 5, and rights 2,
                    // which the staff command check below relies on.
                    out.write(new byte[] {(byte) ClientSession.LOGIN_OK, 0, 5, 2});
                    for (int line = 0; line < 2; line++) {
                        PacketBuffer chat = buffer(100);
                        // Chat payload: type byte 0, an empty sender name, then the compressed
                        // text.
                        chat.putByte(0, 0);
                        chat.putCStringChecked("", 0);
                        GameLoop.putCp1252String(chat, "hello " + line, 0);
                        int size = position(chat);
                        // The opcode byte is CHAT plus the next key value, cut to its low 8 bits;
                        // the size goes as two bytes, the high one 0 because it is under 256 here.
                        out.write(new byte[] {(byte) (ServerPackets.CHAT + toClient.nextInt()), 0, (byte) size});
                        out.write(chat.buffer, 0, size);
                    }
                    out.flush();
                    // Subtraction binds before &, so this is (byte read - key) & 255, undoing the
                    // client's keyed opcode.
                    assertEquals(ClientSession.CHAT, in.readUnsignedByte() - fromClient.nextInt() & 255);
                    // The client sends its chat packet length in one byte, unlike the two-byte
                    // size the server sends above.
                    byte[] payload = new byte[in.readUnsignedByte()];
                    in.readFully(payload);
                    // Joined into one string so the main thread can check user, password and chat
                    // text with one comparison.
                    return user + "/" + password + "/" + ServerPackets.readChat(new PacketBuffer(payload));
                } catch (IOException e) {
                    throw new RuntimeException(e);
                }
            });
            assertTrue(ClientSession.login("127.0.0.1", listener.getLocalPort()));
            // The index comes from the 0,5 bytes of the login answer.
            assertEquals(5, client.localPlayerIndex * 1491562695);
            GameState.localPlayer.moveTo(10, 10, true);
            ClientSession.sendChat("hi there");
            // Polls for up to 400 rounds of 5 ms; message slot 0 is the newest, so "hello 1" there
            // means both lines have been handled.
            for (int i = 0; i < 400 && !"hello 1".equals(ResourceCache.messageTexts[0]); i++) {
                ClientSession.processPackets();
                Thread.sleep(5);
            }
            assertEquals("hello 1", ResourceCache.messageTexts[0]);
            assertEquals("hello 0", ResourceCache.messageTexts[1]);
            // The timeout makes a stuck server thread fail the test instead of hanging it.
            assertEquals("alice/secret/hi there", server.get(5, TimeUnit.SECONDS));
            MenuChoice.submitLine("::fpson");
            assertTrue(client.displayFps, "rights 2 from the login answer let the staff command run");
            // Once the server thread returns, its socket closes; the client must notice the end of
            // stream and drop the connection within 200 rounds of 5 ms.
            for (int i = 0; i < 200 && ClientSession.connection != null; i++) {
                ClientSession.processPackets();
                Thread.sleep(5);
            }
            assertNull(ClientSession.connection);
            // Logging out clears the walking queue that moveTo(10, 10) filled earlier.
            assertEquals(0, GameState.localPlayer.walkingQueueX[0], "state reset");
            ClientSession.processPackets();
            // Port 1, or 2 when the listener happens to hold 1, so the connect never reaches the
            // open listener and login must return false.
            assertFalse(ClientSession.login("127.0.0.1", listener.getLocalPort() == 1 ? 2 : 1));
        }
    }

    @Test
    void zonePacketsSpawnAndRemoveALocationAndQueueASound() throws IOException {
        // Sets the zone base to x 40, y 56 for the location packets that follow.
        handle(ServerPackets.SET_ZONE, new Writer().u8(40).u8(56));
        // First byte is type 10 << 2 | rotation 1, second is the tile inside the zone as x 3 in
        // the high nibble, y 5 in the low one, giving 40 + 3 = 43 and 56 + 5 = 61.
        handle(56, new Writer().u8sub(10 << 2 | 1).u8add(3 << 4 | 5).u16(7));
        ObjectChanges change = (ObjectChanges) ObjectChanges.pending.tailElement();
        assertEquals("43,61 layer 2 id 7 type 10 rot 1", change.x + "," + change.y + " layer " + change.layer
                + " id " + change.id + " type " + change.type + " rot " + change.rotation);
        // Same type and tile as the spawn, so it marks the pending change removed by setting its
        // id to -1 and queues no second entry.
        handle(100, new Writer().u8add(10 << 2 | 1).u8add(3 << 4 | 5));
        assertEquals(-1, change.id);
        // Puts the local player next to the sound's tile 43,61.
        GameState.localPlayer.moveTo(44, 60, true);
        handle(108, new Writer().u8(3 << 4 | 5).u16(9).u8(2 << 4 | 1).u8(0));
        assertEquals(1, client.soundEffectCount * -2142849223);
        // Worked: (43 << 16) + (61 << 8) + 2 = 2818048 + 15616 + 2 = 2833666.
        assertEquals((43 << 16) + (61 << 8) + 2, client.soundLocations[0]);
    }

    @Test
    void inventoryPacketFillsTheContainer() throws IOException {
        // Each entry is a u16 slot, a u16 item id plus one and an i32 amount: slot 0 gets item 3
        // x1, slot 3 gets item 1 x500, and slots 1 and 2 stay -1 with amount 0.
        handle(ServerPackets.INVENTORY, new Writer().i32(-1).u16(93).u16(0).u16(4).i32(1).u16(3).u16(2)
                .i32(500));
        ItemContainer container = (ItemContainer) ItemContainer.containers.get(93);
        assertArrayEquals(new int[] {3, -1, -1, 1}, container.itemIds);
        assertArrayEquals(new int[] {1, 0, 0, 500}, container.itemAmounts);
        // An item value of 0 empties slot 3; the amount 7 sent with it is not kept.
        handle(ServerPackets.INVENTORY, new Writer().i32(-1).u16(93).u16(3).u16(0).i32(7));
        assertEquals(-1, container.itemIds[3]);
        assertEquals(0, container.itemAmounts[3]);
    }

    @Test
    void mapSquareDecodesTerrainSkipsTilesOutsideTheSceneAndQueuesLocations() {
        Writer terrain = new Writer();
        // 4 planes of 64 * 64 tiles; only plane 0 carries data, and each tile on planes 1 to 3 is
        // a single 0 byte.
        for (int tile = 0; tile < 4 * 64 * 64; tile++) {
            if (tile < 64 * 64) {
                terrain.u8(3).u8(tile % 5 == 0 ? 4 : 0).u8(4).u8(2).u8(2).u8(1).u8(1).u8(tile % 8);
            } else {
                terrain.u8(0);
            }
        }
        for (int plane = 0; plane < 4; plane++) {
            client.collisionMaps[plane] = new TileLayer();
            // The preset shows that loading clears 0x1000000 on a tile it writes while bit 1
            // stays, as checked below.
            client.collisionMaps[plane].flags[70][10] = 0x1000001;
        }
        FrameSet.applyMapData(terrain.toByteArray(), 60, -20, 0, 0, client.collisionMaps, (byte) 0);
        // Tile (x 10, y 30) of the square lands on scene tile (70, 10); square row y < 20 is outside.
        assertEquals(-8 * ((10 * 64 + 30) % 8), TileHeights.heights[0][70][10]);
        assertEquals(-240 - 8 * ((10 * 64 + 30) % 8), TileHeights.heights[1][70][10]);
        assertEquals((10 * 64 + 30) % 5 == 0 ? 4 : 0, TileSettings.flags[0][70][10]);
        assertEquals(3, client.scene.underlays[0][70][10]);
        assertEquals(2, client.scene.overlays[0][70][10]);
        assertEquals(1, client.collisionMaps[0].flags[70][10]);
        // Scene (70, 0) is square row y 20, the first row kept; scene x 59 lies left of the
        // square's start at x 60, so it stays 0.
        assertEquals("3 0", client.scene.underlays[0][70][0] + " " + client.scene.underlays[0][59][10]);

        assertThrows(RuntimeException.class, () -> FrameSet.applyMapData(new byte[] {9, 0}, 0, 0, 0, 0,
                client.collisionMaps, (byte) 0), "unknown tile opcode");

        // Locations are relative to base 50,50: the first at 5,6 lands on 55,56, the second at
        // 63,63 would land on 113,113.
        RegionData.queueLocations(new PacketBuffer(new Writer().u16(2).u8(0).u8(5).u8(6).u8(22 << 2 | 3)
                .u16(1).u8(0).u8(63).u8(63).u8(10 << 2).u16(65535).toByteArray()), 50, 50);
        ObjectChanges change = (ObjectChanges) ObjectChanges.pending.tailElement();
        assertEquals("55,56 layer 3 id 2 rot 3", change.x + "," + change.y + " layer " + change.layer + " id "
                + change.id + " rot " + change.rotation);
        assertNull(ObjectChanges.pending.prevElement(), "(113, 113) is outside the scene");
    }

    @Test
    void playerAndNpcUpdatesPlaceWalkAddRemoveAndHit() throws IOException {
        Writer appearance = new Writer().u8(ActorUpdates.APPEARANCE);
        for (int slot = 0; slot < 12; slot++) {
            appearance.u16(slot == 8 ? 256 : 0);
        }
        appearance.u8(1).u8(2).u8(3).u8(4).u8(5).u8(0).string("Bob").u8(3).u8(255).u8(255).u16(65535).u16(65535)
                .u16(65535).u16(65535);
        byte[] block = appearance.toByteArray();
        // The local player is placed on plane 1 at tile 40,41, and one new player with index 7 is
        // added at 30,31 with the appearance block that follows the bits.
        handle(ServerPackets.PLAYERS, new Writer().bytes(new BitWriter().bits(1, 1).bits(2, 3).bits(2, 1)
                .bits(7, 40).bits(7, 41).bits(1, 1).bits(1, 0).bits(8, 0).bits(11, 7).bits(7, 30).bits(7, 31)
                .bits(1, 1).bits(11, 2047).toByteArray()).bytes(block));
        Checksums local = GameState.localPlayer;
        assertEquals(1, GameUtils.plane * -641568475);
        // gridX is tile * 128 + 64, the middle of the tile: 40 gives 5184.
        assertEquals(40 * 128 + 64, local.gridX * -74784875);
        assertEquals(1, client.playerCount * 437924667);
        Checksums other = client.players[7];
        assertEquals("Bob 3 30,31", other.name + " " + other.combatLevel * 676971579 + " " + other.walkingQueueX[0] + ","
                + other.walkingQueueY[0]);
        assertEquals(256, other.appearance.slotItems[8]);

        // A run moves two tiles in one update, 40,41 to 41,42; the one known player is then
        // dropped, which empties the list.
        handle(ServerPackets.PLAYERS, new Writer().bytes(new BitWriter().bits(1, 1).bits(2, 2).bits(3, 4)
                .bits(3, 1).bits(1, 0).bits(8, 1).bits(1, 1).bits(1, 1).bits(11, 2047).toByteArray()));
        assertEquals("41,42 run", local.walkingQueueX[0] + "," + local.walkingQueueY[0]
                + (local.walkingQueueFlag[0] ? " run" : " walk"));
        assertEquals(0, client.playerCount * 437924667);
        assertNull(client.players[7]);

        SpriteLoader npc = new SpriteLoader();
        npc.moveTo(20, 20, true);
        client.npcs[300] = npc;
        client.npcIndices[0] = 300;
        client.npcCount = 1 * 901739999;
        // Hit and text timings count from gameCycle 100: splat time 170 is 100 + 70 and combat
        // time 400 is 100 + 300.
        client.gameCycle = 100 * -443496867;
        // One known NPC walks one step from 20,20 to 20,19, then its update block carries a hit of
        // 12 of type 1 with health 5 of 10, and the text "Ouch".
        handle(ServerPackets.NPCS, new Writer().bytes(new BitWriter().bits(8, 1).bits(1, 1).bits(1, 0)
                .bits(2, 1).bits(3, 6).bits(1, 1).bits(15, 32767).toByteArray()).u8(ActorUpdates.HIT | ActorUpdates.TEXT)
                .u8(12).u8(1).u8(5).u8(10).string("Ouch"));
        assertEquals("20,19", npc.walkingQueueX[0] + "," + npc.walkingQueueY[0]);
        assertEquals("12 1 170", npc.splatDamage[0] + " " + npc.splatType[0] + " " + npc.splatTime[0]);
        assertEquals(400, npc.combatTime * -1009954101);
        assertEquals(15, npc.health * -1472068590 / (1163810669 * npc.maxHealth));
        assertEquals("Ouch", npc.headMessage);
    }

    @Test
    void interfacesOpenAndClose() throws IOException {
        WidgetDefinition.widgets = new WidgetDefinition[10][];
        WidgetDefinition.loadedFlags = new boolean[10];
        // The file store is empty, so groups 1 and 4 are preloaded below; opening them must not
        // need a file read.
        WidgetDefinition.fileStore = new FileStore(false, false) {
        };
        WidgetDefinition.fileStore.files = new Object[10][0];
        for (int group : new int[] {1, 4}) {
            WidgetDefinition.widgets[group] = new WidgetDefinition[] {new WidgetDefinition(), new WidgetDefinition(),
                new WidgetDefinition(), new WidgetDefinition()};
            WidgetDefinition.loadedFlags[group] = true;
        }
        handle(ServerPackets.ROOT_INTERFACE, new Writer().u16(1));
        assertEquals(1, client.rootInterface * -1543704729);
        // The parent component is group << 16 | child, 1 << 16 | 3, followed by the opened group 4
        // and mode 1.
        handle(ServerPackets.OPEN_INTERFACE, new Writer().i32(1 << 16 | 3).u16(4).u8(1));
        ArrayUtil open = (ArrayUtil) client.interfaceParents.get(1 << 16 | 3);
        assertEquals("4 1", open.index * 1832007017 + " " + open.mode * -695489);
        handle(ServerPackets.CLOSE_INTERFACE, new Writer().i32(1 << 16 | 3));
        assertNull(client.interfaceParents.get(1 << 16 | 3));
        // Closing the parent component also unloads the group it held.
        assertFalse(WidgetDefinition.loadedFlags[4], "closed group unloaded");
    }

    @Test
    void chatLineSoundEffectAndSong() throws IOException {
        PacketBuffer chat = buffer(100);
        GameLoop.putCp1252String(chat, "Nice \u20ac day", 0);
        // Type 2, sender "Ann", then the compressed text; the euro sign must come back unchanged.
        handle(ServerPackets.CHAT, new Writer().u8(2).string("Ann").bytes(java.util.Arrays.copyOf(chat.buffer,
                position(chat))));
        assertEquals("2 Ann: Nice \u20ac day", ResourceCache.messageTypes[0] + " " + ResourceCache.messageNames[0]
                + ": " + ResourceCache.messageTexts[0]);
        handle(ServerPackets.SOUND, new Writer().u16(1).u8(2).u16(30));
        // A sound with no position keeps location 0.
        assertEquals("1 2 30 0", client.soundEffectIds[0] + " " + client.soundEffectLoops[0] + " "
                + client.soundEffectDelays[0] + " " + client.soundLocations[0]);
        handle(ServerPackets.SONG, new Writer().u16(6));
        assertEquals(6, MusicState.queuedGroup);
    }

    @Test
    void skillRunEnergyAndWeightPacketsFeedTheInterfaceFormulas() throws IOException {
        // Skill 3 gets current level 5, base level 7 and 1000 xp.
        handle(ServerPackets.SKILL, new Writer().u8(3).u8(5).u8(7).i32(1000));
        handle(ServerPackets.RUN_ENERGY, new Writer().u8(87));
        // u16(-3) sends 0xfffd, which the weight packet reads back signed as -3.
        handle(ServerPackets.WEIGHT, new Writer().u16(-3));
        WidgetDefinition text = new WidgetDefinition();
        // Formulas 1, 2 and 3 read skill 3's current level, base level and xp; 11 and 12 read run
        // energy and weight.
        text.dynamicValueFormulas = new int[][] {{1, 3, 0}, {2, 3, 0}, {3, 3, 0}, {11, 0}, {12, 0}};
        assertEquals("5/7 1000 87% -3", TextInterpolator.interpolate("%1/%2 %3 %4% %5", text, (byte) 0));
    }

    @Test
    void packetErrorsAreRefused() {
        assertThrows(IOException.class, () -> handle(3, new Writer().u8(1)), "unknown opcode");
        // After reset no NPCs are known, so a count of 1 is refused.
        assertThrows(IOException.class, () -> handle(ServerPackets.NPCS, new Writer().bytes(new BitWriter()
                .bits(8, 1).toByteArray())), "more NPCs than known");
        assertThrows(IOException.class, () -> handle(ServerPackets.PLAYERS, new Writer().bytes(new BitWriter()
                .bits(1, 0).bits(8, 0).bits(11, 2047).toByteArray()).u8(0)), "bytes left over");
    }

    // ---- job J9: codecs ----

    @Test
    void bufferEncodingsRoundTrip() {
        PacketBuffer out = buffer(64);
        out.putByte(200, 0);
        out.putShort(300, (byte) 0);
        out.putMedium(70000, (byte) 0);
        out.putInt(-5, (byte) 0);
        out.putLong(1L << 40 | 7);
        out.putBytePlus128(7, 0);
        out.putByteNegated(9, 0);
        out.putShortLE(513, 0);
        out.putShortMixed(1000, 0);
        out.putShortMixedAlt(2000, (byte) 0);
        out.putShort(-2, (byte) 0);
        // Worked: 300 is 0x012c, giving 1,44; 70000 is 0x011170, giving 1,17,112; -5 is ff ff ff
        // fb.
        assertArrayEquals(new byte[] {(byte) 200, 1, 44, 1, 17, 112, -1, -1, -1, -5}, java.util.Arrays.copyOf(out.buffer,
                10));
        PacketBuffer in = new PacketBuffer(out.buffer);
        assertEquals(200, in.readUnsignedByte(0));
        assertEquals(300, in.readUnsignedShort((byte) 0));
        assertEquals(70000, in.readMedium((byte) 0));
        assertEquals(-5, in.readInt(0));
        assertEquals(1L << 40 | 7, in.readLong(0));
        assertEquals(7, in.readByteSub128((byte) 1));
        assertEquals(9, in.readByteNegated(0));
        assertEquals(513, in.readUnsignedShortLE((byte) 0));
        assertEquals(1000, in.readShortSub128((byte) 0));
        assertEquals(2000, in.readShortMixed((byte) 0));
        assertEquals(-2, in.readShort(-1499992457));
    }

    @Test
    void smartAndVariableLengthInts() {
        PacketBuffer out = buffer(16);
        out.putSmart(100, 16711680);
        out.putSmart(200, 16711680);
        out.putVarInt(300, -1778483314);
        out.putVarInt(-1, -1778483314);
        // 100 fits one byte; 200 is written as 0x8000 | 200, giving 0x80,0xc8; 300 as a var int is
        // 2 * 128 + 44, giving 0x82,0x2c with the high bit marking more bytes.
        assertArrayEquals(new byte[] {100, (byte) 0x80, (byte) 0xc8, (byte) 0x82, 0x2c}, java.util.Arrays.copyOf(
                out.buffer, 5));
        PacketBuffer in = new PacketBuffer(out.buffer);
        assertEquals(100, in.readUnsignedSmartShort(0));
        assertEquals(200, in.readUnsignedSmartShort(0));
        assertEquals(300, in.readVarLength(-3854827));
        assertEquals(-1, in.readVarLength(-3854827));
        // Smart values must lie in 0 to 32767; anything outside throws rather than writing a wrong
        // length.
        assertThrows(RuntimeException.class, () -> out.putSmart(32768, 16711680));
        assertThrows(RuntimeException.class, () -> out.putSmart(-1, 16711680));
    }

    @Test
    void crcVarIntAndPutReadNearCopies() {
        byte[] digits = "123456789".getBytes();
        // 0xcbf43926 is the standard CRC-32 check value for "123456789".
        assertEquals(0xcbf43926, PacketBuffer.computeCrcMasked(digits, 0, digits.length));
        PacketBuffer packet = buffer(8);
        packet.putInt(42, (byte) 0);
        packet.writeCrc(0);
        assertTrue(packet.checkCrcMatch());
        // 4 bytes of int plus the 4-byte CRC that writeCrc appends.
        assertEquals(8, position(packet));

        PacketBuffer out = buffer(16);
        out.putIntBEAlt(0x11223344);
        out.put24BEAlt(70000);
        out.putVarIntMasked(300);
        out.putVarIntMasked(-1);
        out.putShortPlus128(-2);
        PacketBuffer main = buffer(16);
        main.putInt(0x11223344, (byte) 0);
        main.putMedium(70000, (byte) 0);
        main.putVarInt(300, -1778483314);
        main.putVarInt(-1, -1778483314);
        main.putShortPlus128(-2);
        assertArrayEquals(main.buffer, out.buffer);
        // Worked: int 4 + medium 3 + var int 300 in 2 + var int -1 in 5 + short 2 = 16.
        assertEquals(16, position(out));
        PacketBuffer in = new PacketBuffer(out.buffer);
        // Starts at 7 to skip the int and the medium.
        in.offset = 7 * 779756201;
        assertEquals(300, in.readVarInt3());
        assertEquals(-1, in.readVarInt5());
        assertEquals(-2, in.readSignedShortMixed2());
        assertEquals(16, position(in));
        PacketBuffer smarts = new PacketBuffer(new byte[] {9, (byte) 0x80, 0, 1, 44, (byte) 0x80, 0, 0, 7});
        smarts.readUnsignedByte(0);
        // The leading 0x80 selects the four-byte form, with the top bit dropped from the value:
        // 0x80,0,1,44 gives 300 and 0x80,0,0,7 gives 7.
        assertEquals(300, smarts.readBigSmart2());
        assertEquals(7, smarts.readBigSmart3());

        PacketBuffer copies = buffer(33);
        PacketBuffer twins = buffer(33);
        copies.putMediumLEAlt(0x112233);
        twins.putMediumLE(0x112233, 0);
        copies.putVarInt3(70000);
        twins.putVarInt(70000, -1778483314);
        copies.putVarInt4(-1);
        twins.putVarInt(-1, -1778483314);
        copies.putVarInt5(300);
        twins.putVarInt(300, -1778483314);
        copies.putByteSimple3(5);
        twins.putByte(5, 0);
        copies.putByteSimple2(6);
        twins.putByte(6, 0);
        copies.putShortLE2(0x1234);
        twins.putShortLE(0x1234, 0);
        copies.putShortLE3(0x5678);
        twins.putShortLE(0x5678, 0);
        copies.putShortMixed3(-2);
        twins.putShortMixed(-2, 0);
        copies.putIntMixed2(0x11223344);
        twins.putIntMixed(0x11223344, (byte) 0);
        copies.putIntLE3(0x11223344);
        twins.putIntLE4(0x11223344);
        copies.putIntMixedEndian5(0x11223344);
        twins.putIntMixedEndian4(0x11223344);
        copies.putShortBehindAlt(3);
        twins.putShortBehind(3, 0);
        assertArrayEquals(twins.buffer, copies.buffer);
        assertEquals(33, position(copies));

        PacketBuffer data = buffer(56);
        data.putShort(-2, (byte) 0);
        data.putShort(-3, (byte) 0);
        data.putInt(0x11223344, (byte) 0);
        data.putInt(-5, (byte) 0);
        data.putShortLE(0xabcd, 0);
        data.putShortLE(0x1234, 0);
        data.putShortLE(0x8001, 0);
        data.putByteNegated(7, 0);
        data.putByteNegated(200, 0);
        data.putByteNegated(9, 0);
        data.putBytePlus128(-3, 0);
        data.putByte(-4, 0);
        data.putShortPlus128(-2);
        data.putShortMixed(0x1234, 0);
        data.putShortPlus128(0x4321);
        data.putMediumLE(0x123456, 0);
        data.putMediumLE(0x654321, 0);
        data.putIntMixed(0x11223344, (byte) 0);
        data.putIntMixed(0x55667788, (byte) 0);
        data.putIntLE4(0x11223344);
        data.putIntLE4(-6);
        data.putBytes(new byte[] {1, 2, 3}, 0, 3, (byte) 0);
        data.putBytePlus128(-7, 0);
        data.putBytePlus128(100, 0);
        PacketBuffer read = new PacketBuffer(data.buffer);
        assertEquals(-2, read.readSignedShort5());
        assertEquals(-3, read.readSignedShort6());
        assertEquals(0x11223344, read.readIntBE());
        assertEquals(-5, read.readIntBE3());
        assertEquals(0xabcd, read.readUnsignedShortLE2());
        assertEquals(0x1234, read.readUnsignedShortLE3());
        assertEquals(0x8001, read.readUnsignedShortLE4());
        assertEquals(7, read.readByteNegated2());
        assertEquals(200, read.readUnsignedNegByte4());
        assertEquals(9, read.readUnsignedNegByte3());
        assertEquals(-3, read.readByteSub128D());
        assertEquals(-4, read.readByteRaw2());
        assertEquals(-2, read.readSignedShortMixed3());
        assertEquals(0x1234, read.readShortSub128C());
        assertEquals(0x4321, read.readShortMixed3());
        assertEquals(0x123456, read.readMediumLE2());
        assertEquals(0x654321, read.readMediumLE3());
        assertEquals(0x11223344, read.readIntShuffled3());
        assertEquals(0x55667788, read.readIntShuffled2());
        assertEquals(0x11223344, read.readIntLE2());
        assertEquals(-6, read.readIntLE3());
        byte[] bytes = new byte[5];
        read.readBytes3(bytes, 0, 2);
        read.readBytes2(bytes, 2, 1);
        read.readBytesSub128Alt(bytes, 3, 2);
        assertArrayEquals(new byte[] {1, 2, 3, -7, 100}, bytes);
        assertEquals(56, position(read));
    }

    @Test
    void cp1252AndUtf8Strings() {
        String text = "Caf\u00e9 \u20ac5 \u2122";
        PacketBuffer out = buffer(64);
        out.putCStringChecked(text, 0);
        out.putCString("x");
        out.putUtf8String("\u65e5\u672c \u00e9", 0);
        PacketBuffer in = new PacketBuffer(out.buffer);
        assertEquals(text, in.readNullTerminatedString(192204310));
        assertEquals("x", in.readStringStrict((byte) 1));
        assertEquals("\u65e5\u672c \u00e9", in.readUtf8(0));
        PacketBuffer question = buffer(4);
        question.putCStringChecked("\u4e00", 0);
        assertEquals("?", new PacketBuffer(question.buffer).readCString());
        assertThrows(RuntimeException.class, () -> buffer(8).putCStringChecked("a\0b", 0));
        assertThrows(RuntimeException.class, () -> new PacketBuffer(new byte[] {'a', 0}).readStringStrict((byte) 1));
        assertThrows(RuntimeException.class, () -> new PacketBuffer(new byte[] {0, 9, 'a'}).readUtf8(0),
                "length past the end");
    }

    @Test
    void stringReaderAndWriterNearCopies() {
        String text = "\u65e5\u672c \u00e9";
        PacketBuffer raw = buffer(16);
        raw.putUtf8Raw(text);
        PacketBuffer main = buffer(16);
        main.putUtf8String(text, 0);
        assertArrayEquals(main.buffer, raw.buffer);
        assertEquals(position(main), position(raw));

        // A u16 length of 12, then twelve bytes holding a NUL, a four-byte sequence, a stray
        // continuation byte, a two-byte sequence, 0xff and a cut-off three-byte sequence; every
        // reader must decode them alike and stop at byte 14.
        byte[] odd = {0, 12, 'a', 0, (byte) 0xf0, (byte) 0x9f, (byte) 0x98, (byte) 0x80, (byte) 0x80, (byte) 0xc3,
                (byte) 0xa9, (byte) 0xff, (byte) 0xe6, (byte) 0x97, 9};
        String decoded = new PacketBuffer(odd).readUtf8(0);
        PacketBuffer obf = new PacketBuffer(odd);
        assertEquals(decoded, obf.readUtf8Alt());
        assertEquals(14, position(obf));
        PacketBuffer obf2 = new PacketBuffer(odd);
        assertEquals(decoded, obf2.readUtf8Alt2());
        assertEquals(14, position(obf2));

        PacketBuffer marked = buffer(4);
        marked.putCString4("ab");
        assertArrayEquals(new byte[] {0, 'a', 'b', 0}, marked.buffer);
        PacketBuffer back = new PacketBuffer(marked.buffer);
        assertEquals("ab", back.readCStringChecked4());
        assertEquals(4, position(back));

        // The leading 7 is skipped; the final lone 0 is an empty string, which readStringOrNull3
        // returns as null.
        PacketBuffer in = new PacketBuffer(new byte[] {7, 'a', 'b', 0, 'c', 0, 'd', 0, 0});
        in.readUnsignedByte(0);
        assertEquals("ab", in.readStringOrNull3());
        assertEquals("c", in.readCString2());
        assertEquals("d", in.readCString3());
        assertNull(in.readStringOrNull3());
        assertEquals(9, position(in));

        PacketBuffer plain = buffer(3);
        plain.putCStringUnchecked2("ab");
        PacketBuffer twin = buffer(3);
        twin.putCStringUnchecked3("ab");
        assertArrayEquals(twin.buffer, plain.buffer);
        assertEquals(3, position(plain));
    }

    @Test
    void crcAndXtea() {
        byte[] digits = "123456789".getBytes();
        CRC32 crc = new CRC32();
        crc.update(digits);
        assertEquals(0xcbf43926, PacketBuffer.computeCrc(digits, 0, digits.length));
        assertEquals((int) crc.getValue(), PacketBuffer.computeCrc(digits, 0, digits.length));

        PacketBuffer block = new PacketBuffer(new byte[12]);
        int[] key = {0, 0, 0, 0};
        block.xteaEncrypt(key, 0, 12, 303714282);
        assertEquals(0xdee9d4d8, new PacketBuffer(block.buffer).readInt(0));
        // Only the first 8 bytes form a whole 8-byte block; bytes 8 to 11 are left as they were.
        assertEquals(0, block.buffer[8], "the bytes after the last whole block stay");
        block.xteaDecrypt(key, 0, 12, 0);
        assertArrayEquals(new byte[12], block.buffer);
    }

    @Test
    void xteaNearCopiesMatchTheMainCipher() {
        int[] key = {0x01234567, 0x89abcdef, 0x0f1e2d3c, 0x4b5a6978};
        byte[] plain = "twenty bytes of text".getBytes();
        PacketBuffer main = new PacketBuffer(plain.clone());
        // The range 2 to 18 is two 8-byte blocks; encrypting must not move the offset from 20.
        main.offset = 20 * 779756201;
        main.xteaEncrypt(key, 2, 18, 303714282);
        PacketBuffer[] copies = new PacketBuffer[4];
        for (int i = 0; i < copies.length; i++) {
            // The two encrypt copies start from the plain text and the two decrypt copies from the
            // main ciphertext.
            copies[i] = new PacketBuffer(i < 2 ? plain.clone() : main.buffer.clone());
            copies[i].offset = main.offset;
        }
        copies[0].xteaEncryptAlt2(key, 2, 18);
        copies[1].xteaEncryptAlt3(key, 2, 18);
        copies[2].xteaDecryptAlt(key, 2, 18);
        copies[3].xteaDecryptAlt2(key, 2, 18);
        assertArrayEquals(main.buffer, copies[0].buffer, "xteaEncryptAlt2");
        assertArrayEquals(main.buffer, copies[1].buffer, "xteaEncryptAlt3");
        assertArrayEquals(plain, copies[2].buffer, "xteaDecryptAlt");
        assertArrayEquals(plain, copies[3].buffer, "xteaDecryptAlt2");
        for (PacketBuffer copy : copies) {
            assertEquals(20, position(copy));
        }
    }

    @Test
    void rsaNearCopyMatchesRsaEncrypt() {
        RSAPublicKey publicKey = (RSAPublicKey) keys.getPublic();
        PacketBuffer main = buffer(200);
        PacketBuffer alt = buffer(200);
        for (PacketBuffer block : new PacketBuffer[] {main, alt}) {
            block.putByte(ClientSession.BLOCK_MAGIC, 0);
            block.putInt(123456, (byte) 0);
            block.putCStringChecked("name", 0);
        }
        main.rsaEncrypt(publicKey.getPublicExponent(), publicKey.getModulus(), 0);
        alt.rsaEncryptAlt(publicKey.getPublicExponent(), publicKey.getModulus());
        assertArrayEquals(main.buffer, alt.buffer);
        assertEquals(position(main), position(alt));
    }

    @Test
    void rsaBlockRoundTrip() {
        PacketBuffer block = buffer(200);
        block.putByte(ClientSession.BLOCK_MAGIC, 0);
        block.putInt(123456, (byte) 0);
        block.putCStringChecked("name", 0);
        int length = position(block);
        byte[] plain = java.util.Arrays.copyOf(block.buffer, length);
        RSAPublicKey publicKey = (RSAPublicKey) keys.getPublic();
        block.rsaEncrypt(publicKey.getPublicExponent(), publicKey.getModulus(), 0);
        PacketBuffer in = new PacketBuffer(block.buffer);
        byte[] encrypted = new byte[in.readUnsignedShort((byte) 0)];
        System.arraycopy(block.buffer, 2, encrypted, 0, encrypted.length);
        // The output is a u16 length followed by the ciphertext, so the position is that length
        // plus 2.
        assertEquals(encrypted.length + 2, position(block));
        assertArrayEquals(plain, new BigInteger(encrypted).modPow(((RSAPrivateKey) keys.getPrivate())
                .getPrivateExponent(), publicKey.getModulus()).toByteArray());
    }

    @Test
    void keyedOpcodesAndTheBitReader() {
        int[] seed = {1, 2, 3, 4};
        KeyedBuffer out = new KeyedBuffer(16);
        out.initKeys(seed, (byte) 0);
        out.writeKeyed(210, 0);
        out.writeKeyed(4, 0);
        KeyedBuffer in = new KeyedBuffer(16);
        in.initKeys(seed, (byte) 0);
        System.arraycopy(out.buffer, 0, in.buffer, 0, 2);
        assertEquals(210, in.readKeyedByte(0));
        assertEquals(4, in.readKeyedByte(0));
        ISAACRandom isaac = new ISAACRandom(seed);
        // Addition binds before &, so the opcode byte is (210 + first key value) & 255.
        assertEquals(210 + isaac.nextInt() & 255, out.buffer[0] & 255);

        KeyedBuffer bits = new KeyedBuffer(8);
        bits.buffer[1] = (byte) 0xb3;
        bits.buffer[2] = 0x55;
        bits.buffer[3] = 0x7f;
        bits.offset = 1 * 779756201;
        bits.markBitPosition();
        // From byte 1, the bits 1011 0011 0101 0101: the first 3 give 101 = 5, the next 10 give
        // 10011 01010 = 618.
        assertEquals(5, bits.readBits(3, 0));
        assertEquals(618, bits.readBits(10, 0));
        // Bits left up to byte 4: 32 bits, less the 8 before the mark and the 13 already read, is
        // 11.
        assertEquals(8 * 4 - 8 - 13, bits.bitsLeft(4));
        // 13 bits from byte 1 end inside byte 2, so aligning moves on to byte 3.
        bits.alignToByte(0);
        assertEquals(3, bits.offset * 900571545);
        assertEquals(0x7f, bits.readUnsignedByte(0));
        assertThrows(RuntimeException.class, () -> bits.readBits(9, 147826785), "guard checked");
    }

    @Test
    void keyedByteNearCopies() {
        int[] seed = {1, 2, 3, 4};
        KeyedBuffer out = new KeyedBuffer(16);
        out.initKeys(seed, (byte) 0);
        out.writeKeyed2(210);
        out.writeKeyed(200, 0);
        out.writeKeyed(4, 0);
        KeyedBuffer in = new KeyedBuffer(16);
        in.initKeys(seed, (byte) 0);
        System.arraycopy(out.buffer, 0, in.buffer, 0, 3);
        assertEquals(210, in.readKeyedByte2());
        assertEquals(200, in.readKeyedByte3());
        assertEquals(4, in.readKeyedByte5());
        assertEquals(3, position(in));
        // Steps back one byte and overwrites byte 1 with 66 plus the fourth key value, the three
        // writes before it having used the first three.
        out.writeKeyedBackward(66);
        assertEquals(2, position(out));
        ISAACRandom isaac = new ISAACRandom(seed);
        isaac.nextInt();
        isaac.nextInt();
        isaac.nextInt();
        assertEquals(66 + isaac.nextInt() & 255, out.buffer[1] & 255);
    }

    @Test
    void bitReaderNearCopies() {
        KeyedBuffer bits = new KeyedBuffer(8);
        bits.buffer[1] = (byte) 0xb3;
        bits.buffer[2] = 0x55;
        bits.buffer[3] = 0x7f;
        bits.offset = 1 * 779756201;
        bits.markBitPosition();
        assertEquals(5, bits.readBitsSlow(3));
        assertEquals(618, bits.readBitsFast(10));
        bits.alignToByte4();
        assertEquals(3, position(bits));
        assertEquals(0x7f, bits.readUnsignedByte(0));
    }

    @Test
    void compressedChatRoundTrip() {
        String line = "the quick brown fox: 123 \u00e9\u20ac!";
        PacketBuffer out = buffer(100);
        out.putByte(99, 0);
        // The leading 99 makes the text start at offset 1; the return value counts only the
        // compressed bytes.
        int written = GameLoop.putCp1252String(out, line, 0);
        assertEquals(position(out) - 1, written);
        assertTrue(written < line.length(), "compressed");
        PacketBuffer in = new PacketBuffer(out.buffer);
        in.readUnsignedByte(0);
        assertEquals(line, ServerPackets.readChat(in));
        assertEquals(1 + written, position(in));
        PacketBuffer unknown = buffer(16);
        GameLoop.putCp1252String(unknown, "\u4e00", 0);
        assertEquals("?", ServerPackets.readChat(new PacketBuffer(unknown.buffer)));
        PacketBuffer tooLong = buffer(200);
        // Text past CHAT_LIMIT is cut when read back, not refused.
        GameLoop.putCp1252String(tooLong, "a".repeat(ServerPackets.CHAT_LIMIT + 20), 0);
        assertEquals(ServerPackets.CHAT_LIMIT, ServerPackets.readChat(new PacketBuffer(tooLong.buffer)).length());
    }

    @Test
    void xpTableAndTypeDescriptors() throws Exception {
        assertEquals(83, ExperienceTable.xpTable[0]);
        assertEquals(13034431, ExperienceTable.xpTable[97]);
        for (int i = 1; i < ExperienceTable.xpTable.length; i++) {
            assertTrue(ExperienceTable.xpTable[i] > ExperienceTable.xpTable[i - 1]);
        }
        // One-letter descriptors map to primitive classes, other names resolve as class names, and
        // "V" has no class, so it throws ClassNotFoundException.
        assertSame(int.class, TypeDescriptorResolver.primitiveClassForDescriptor("I", 1946484663));
        assertSame(long.class, TypeDescriptorResolver.primitiveClassForDescriptor("J", 0));
        assertSame(char.class, TypeDescriptorResolver.primitiveClassForDescriptor("C", 0));
        assertSame(String.class, TypeDescriptorResolver.primitiveClassForDescriptor("java.lang.String", 0));
        assertThrows(ClassNotFoundException.class, () -> TypeDescriptorResolver.primitiveClassForDescriptor("V", 0));
        assertThrows(RuntimeException.class, () -> TypeDescriptorResolver.primitiveClassForDescriptor("J", 1946484663));
    }
}
