import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.function.BiConsumer;
import java.util.function.Function;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import server.ConfigData;
import server.DataSet;
import server.InterfaceData;
import server.ModelData;
import server.Writer;

/**
 * Definitions and models from the cache (job J3): each type read through its own loader from
 * stores holding the game-server stand-in's bytes (server.ConfigData, ModelData, InterfaceData).
 */
class DefinitionsTest {

    /**
     * The caches are static and shared with the other test classes, so they are reset after the
     * stores are installed; otherwise a lookup could return a definition built from another
     * class's stores.
     */
    @BeforeAll
    static void stores() {
        DataSet set = new DataSet();
        ModelData.build(set);
        ConfigData.build(set);
        InterfaceData.build(set);
        // Stores holding every group of the stand-in's archives, as after the update server sent them.
        ConfigLoader.setStores(DrawingTest.store(set, DataSet.CONFIG), DrawingTest.store(set, DataSet.MODELS),
                DrawingTest.store(set, DataSet.FRAMES), DrawingTest.store(set, DataSet.FRAME_BASES),
                DrawingTest.store(set, DataSet.INTERFACES));
        NpcDefinition.cache.reset();
        NpcDefinition.modelCache.reset();
        ObjectDefinition.objectCache.reset();
        ObjectDefinition.frameSetCache.reset();
        ColorDefinition.cache.reset();
        Model.cache.reset();
        Model.modelCache.reset();
        SpriteDefinition.cache.reset();
        SpriteDefinition3.modelCache.reset();
        SpriteDefinition2.cache.reset();
        GameState.varbits.clear();
    }

    @Test
    void npcTypeDecodesAndKnowsItsId() {
        NpcDefinition guard = NpcDefinition.getDefinition(ConfigData.NPC_GUARD);
        assertEquals("Guard", guard.getName());
        assertArrayEquals(new String[] {"Talk-to", "Attack", null, null, null}, guard.getActions());
        assertEquals(21, guard.getCombatLevel());
        assertArrayEquals(new int[] {ModelData.GUARD}, guard.getModelIds());
        assertEquals(ConfigData.NPC_GUARD, guard.getId());
        assertEquals(ConfigData.NPC_CAPTAIN, NpcDefinition.getDefinition(ConfigData.NPC_CAPTAIN).getId());
        // An id with no record still yields a definition, and its name is the text "null" rather
        // than a null reference.
        assertEquals("null", NpcDefinition.getDefinition(999).getName());
    }

    @Test
    void transformFollowsItsVarpOrVarbit() throws IOException {
        NpcDefinition byVarp = NpcDefinition.getDefinition(ConfigData.NPC_BY_VARP);
        NpcDefinition byVarbit = NpcDefinition.getDefinition(ConfigData.NPC_BY_VARBIT);
        // VarpTable.values is static and shared, so the state is set explicitly before the
        // transform is read.
        VarpTable.values[ConfigData.VARP_STATE] = 0;
        assertEquals(ConfigData.NPC_GUARD, byVarp.resolveTransform(-741229430).getId());
        // This goes through the VARP packet handler, so the handler must write the same table that
        // resolveTransform reads.
        ProtocolTest.handle(ServerPackets.VARP, new Writer().u16(ConfigData.VARP_STATE).i32(1));
        assertEquals(ConfigData.NPC_CAPTAIN, byVarp.resolveTransform(-741229430).getId());
        // The varbit is bits 0..3 of the varp: 0x31 gives 1; 0x32 gives 2, past the list.
        VarpTable.values[ConfigData.VARP_STATE] = 0x31;
        assertEquals(1, GameState.getVarbit(ConfigData.VARBIT_STATE, (byte) 1));
        assertEquals(ConfigData.NPC_CAPTAIN, byVarbit.resolveTransform(-741229430).getId());
        VarpTable.values[ConfigData.VARP_STATE] = 0x32;
        assertNull(byVarbit.resolveTransform(-741229430));
        // Put the varp back so tests that run later see 0.
        VarpTable.values[ConfigData.VARP_STATE] = 0;
    }

    @Test
    void sequenceFramePosesACopyAndLeavesTheSourceModel() {
        ObjectDefinition sequence = ObjectDefinition.loadObject(ConfigData.SEQ_BOB);
        assertArrayEquals(new int[] {10, 10}, sequence.frameLengths);
        assertArrayEquals(new int[] {0, 1}, sequence.frameIds);
        Model3 source = ModelBuilder.load(WidgetDefinition.modelFiles, ModelData.GUARD, 0).light(64, 768, -50, -10, -50);
        // Cloned before posing so the check below can show that applyOverlayTo left the source's
        // heights alone.
        int[] before = source.verticesY.clone();
        Model3 posed = sequence.applyOverlayTo(source, 0, (short) 0);
        assertArrayEquals(before, source.verticesY);
        for (int v = 0; v < 32; ++v) {
            // Vertices 24..31 are the head (label 1), which frame 0 lifts by 12; body and legs stay.
            assertEquals(before[v] - (v >= 24 ? 12 : 0), posed.verticesY[v]);
            assertEquals(source.verticesX[v], posed.verticesX[v]);
        }
        // Frame 1 moves nothing, so its posed copy keeps the source's heights.
        assertArrayEquals(before, sequence.applyOverlayTo(source, 1, (short) 0).verticesY);
    }

    @Test
    void sequenceOpcodeReadersStoreWhatTheMainDecoderStores() {
        // Opcodes 2 to 11, each with a payload, then 0.
        byte[] data = new Writer().u8(2).u16(7).u8(3).u8(1).u8(5).u8(4).u8(5).u8(9).u8(6).u16(300).u8(7).u16(0x1234)
                .u8(8).u8(11).u8(9).u8(40).u8(10).u8(2).u8(11).u8(12).u8(0).toByteArray();
        // The main decoder's result is the reference that each single-opcode reader is measured
        // against.
        ObjectDefinition main = new ObjectDefinition();
        main.decode(new PacketBuffer(data), (byte) 98);
        assertArrayEquals(new int[] {7, 9, 300, 0x1234, 11, 40, 2, 12}, decoded(main));
        for (int copy = 2; copy <= 7; ++copy) {
            ObjectDefinition definition = new ObjectDefinition();
            PacketBuffer buffer = new PacketBuffer(data);
            // Same loop shape as the main decoder: read an opcode byte, stop on 0, and hand the
            // rest of the payload to the reader.
            for (int opcode; 0 != (opcode = buffer.readUnsignedByte(-1716897381));) {
                switch (copy) {
                    case 2 -> definition.decodeRev2(buffer, opcode);
                    case 3 -> definition.decodeRev3(buffer, opcode);
                    case 4 -> definition.decodeRev4(buffer, opcode);
                    case 5 -> definition.decodeRev5(buffer, opcode);
                    case 6 -> definition.decodeRev6(buffer, opcode);
                    default -> definition.decodeRev7(buffer, opcode);
                }
            }
            assertArrayEquals(decoded(main), decoded(definition), "decodeRev" + copy);
            // blendMask is an array that decoded() leaves out, so it is compared on its own.
            assertArrayEquals(main.blendMask, definition.blendMask, "decodeRev" + copy);
        }
    }

    /** Fields as the class's readers decode them. */
    static int[] decoded(ObjectDefinition definition) {
        // Each field is stored in encoded form and read as field * multiplier. The order matches
        // the expected array in the decoding test.
        return new int[] {definition.loopOffset * 1028590183, definition.scaleY * -1640909909,
                definition.slot5Item * 199730085, definition.slot3Item * 1437523973,
                definition.maxLoops * 964570151, definition.ambientLight * -373194149,
                definition.resetMode * 2029136867, definition.replayMode * -406633887};
    }

    @Test
    void spotAnimationIsPosedAndScaled() {
        Model3 model = ArrayUtil.loadDefinition(ConfigData.SPOT_PROJECTILE, 762338979).getFrameModel(0, (short) 0);
        // Apex (vertex 4) at y -100, lifted 12 by the frame, then scaled by 64/128.
        assertEquals((-100 - 12) / 2, model.verticesY[4]);
        assertEquals(30, model.verticesX[1]);
    }

    @Test
    void floorColourIsConvertedToHsl() {
        ColorDefinition grass = ColorDefinition.getDefinition(ConfigData.FLOOR_GRASS);
        assertArrayEquals(new int[] {78, 133, 92},
                new int[] {grass.hue * -1122849453, grass.saturation * 556249297, grass.lightness * 925260455});
    }

    @Test
    void bufferColourIsConvertedToHsl() {
        // 0x804020: saturation 153, lightness 80, chroma 96 and hue 96 / 18 (HslColor.rgbToHslPlain).
        int[] expected = {153, 80, 96, 5};
        HslColor colour = new HslColor();
        // A record is opcode 1, the three RGB bytes, and a 0 that ends it; refresh() then converts
        // the colour.
        colour.readFields(new PacketBuffer(new byte[] {1, (byte) 0x80, 0x40, 0x20, 0}), 0, 0);
        colour.refresh();
        assertArrayEquals(expected, hsl(colour));
        colour = new HslColor();
        // readField3 takes the RGB bytes with no opcode in front.
        colour.readField3(new PacketBuffer(new byte[] {(byte) 0x80, 0x40, 0x20}), 1, 0);
        colour.refreshHsl(0);
        assertArrayEquals(expected, hsl(colour));
        colour.rgbToHslMaskedA(0x804020);
        assertArrayEquals(expected, hsl(colour));
        colour.rgbToHslMaskedB(0x804020);
        assertArrayEquals(expected, hsl(colour));
        colour.rgbToHslMaskedC(0x804020);
        assertArrayEquals(expected, hsl(colour));
    }

    /**
     * The four fields are decoded through their multipliers, in the order of the expected array.
     */
    static int[] hsl(HslColor colour) {
        return new int[] {colour.saturation * -1974155779, colour.lightness * -111199537, colour.chroma * 2102077823,
                colour.hue * 1493883383};
    }

    @Test
    void frameSetWaitsForTheBaseItsFramesName() {
        DataSet set = new DataSet();
        ConfigData.build(set);
        // Set 1 holds one frame of base 48 (0x30), which is in the frame-base archive.
        byte[] frame = set.archives.get(DataSet.FRAMES).get(0).get(0).clone();
        frame[0] = 0;
        frame[1] = 48;
        set.put(DataSet.FRAMES, 1, 0, frame);
        // Base 0's bytes are copied under id 48 so that the base the frame names exists.
        set.put(DataSet.FRAME_BASES, 48, 0, set.archives.get(DataSet.FRAME_BASES).get(0).get(0));
        // The static archives are saved here and restored in the finally block, because the other
        // tests read them.
        FileStore frames = ObjectDefinition.frameArchive;
        FileStore bases = ObjectDefinition.frameBaseArchive;
        ObjectDefinition.frameArchive = DrawingTest.store(set, DataSet.FRAMES);
        ObjectDefinition.frameBaseArchive = DrawingTest.store(set, DataSet.FRAME_BASES);
        try {
            assertNotNull(ObjectDefinition.loadFrameSet(1));
        } finally {
            ObjectDefinition.frameArchive = frames;
            ObjectDefinition.frameBaseArchive = bases;
            // Drop set 1, which was built from the temporary stores, so it cannot be served to
            // later lookups.
            ObjectDefinition.frameSetCache.reset();
        }
    }

    @Test
    void interfaceGroupLoadsBothLayouts() {
        // A component id holds the group in the high 16 bits and the component in the low 16.
        int root = InterfaceData.ROOT << 16;
        WidgetDefinition text = WidgetDefinition.lookupWidget(root | InterfaceData.TEXT);
        assertEquals(4, text.type * 1043504333);
        assertEquals(root | InterfaceData.CONTAINER, text.parentId * 1358493405);
        assertEquals(0xffff00, text.textColor * -1729844225);
        VarpTable.values[ConfigData.VARP_STATE] = 7;
        assertEquals("Welcome to the stand-in. State: 7", TextInterpolator.interpolate(text.message, text, (byte) 0));
        WidgetDefinition panel = WidgetDefinition.lookupWidget(root | InterfaceData.PANEL);
        // The panel is inactive while the varp is 0 and becomes active at 1.
        assertFalse(WidgetActions.isActive(panel, (byte) 0));
        VarpTable.values[ConfigData.VARP_STATE] = 1;
        assertTrue(WidgetActions.isActive(panel, (byte) 0));
        VarpTable.values[ConfigData.VARP_STATE] = 0;

        WidgetDefinition line = WidgetDefinition.lookupWidget(root | InterfaceData.LINE);
        assertTrue(line.newFormat);
        assertEquals(-20, line.height * -1629420763);
        assertEquals(2, line.lineThickness * -1402154291);
        assertEquals(Labels.defaultTooltip, WidgetDefinition.lookupWidget(root | InterfaceData.BUTTON).tooltip);
        WidgetDefinition model = WidgetDefinition.lookupWidget(root | InterfaceData.MODEL);
        assertEquals(150, model.rotationX * 137892277);
        // A group the update server has not sent yet is not loaded.
        assertNull(WidgetDefinition.lookupWidget(0));
    }

    @Test
    void interfaceComponentCopiesDecodeAsTheMainDecoders() throws IllegalAccessException {
        List<byte[]> records = new ArrayList<>();
        // Components 0 to STATS come from the group as stored; the hand-built records below add
        // each component type in both layouts.
        for (int component = 0; component <= InterfaceData.STATS; ++component) {
            records.add(WidgetDefinition.fileStore.readFile(InterfaceData.ROOT, component, 0));
        }
        // Old layout: type, action type, content type, x, y, width, height, alpha, parent, hover redirect, no
        // conditions or formulas; the type's fields, the spell block (action type 2 or type 2), the tooltip.
        Writer inventory = new Writer().u8(2).u8(5).u16(0).u16(10).u16(20).u16(2).u16(3).u8(40).u16(3).u16(7).u8(0)
                .u8(0).u8(1).u8(1).u8(1).u8(1).u8(4).u8(5).u8(1).u16(-3).u16(2).i32(9);
        // Slots 1 to 19 each write a single 0 byte, so only slot 0 carries data.
        for (int slot = 1; slot < 20; ++slot) {
            inventory.u8(0);
        }
        records.add(inventory.string("Use").string("").string("Drop").string("").string("")
                .string("Cast").string("Spell").u16(0x25).string("").toByteArray());
        records.add(new Writer().u8(7).u8(2).u16(0).u16(0).u16(0).u16(2).u16(1).u8(0).u16(0).u16(65535).u8(0).u8(0)
                .u8(1).u16(65535).u8(1).i32(0xffffff).u16(-4).u16(4).u8(1).string("Examine").string("Use").string("")
                .string("").string("").string("Cast").string("Spell").u16(0x3f).toByteArray());
        records.add(new Writer().u8(6).u8(6).u16(0).u16(0).u16(0).u16(50).u16(50).u8(0).u16(0).u16(65535).u8(0).u8(0)
                .u16(65535).u16(12).u16(65535).u16(3).u16(500).u16(150).u16(300).string("").toByteArray());
        records.add(new Writer().u8(0).u8(0).u16(0).u16(0).u16(0).u16(50).u16(50).u8(0).u16(0).u16(65535).u8(0).u8(0)
                .u16(400).u8(1).toByteArray());
        records.add(new Writer().u8(3).u8(0).u16(0).u16(0).u16(0).u16(50).u16(50).u8(0).u16(0).u16(65535).u8(0).u8(0)
                .u8(1).i32(0x101010).i32(0x202020).i32(0x303030).i32(0x404040).toByteArray());
        records.add(new Writer().u8(1).u8(4).u16(0).u16(0).u16(0).u16(50).u16(12).u8(0).u16(0).u16(65535).u8(0).u8(0)
                .u16(1).u8(1).u8(1).u8(1).u8(12).u16(2).u8(0).i32(0x00ff00).string("").toByteArray());
        records.add(new Writer().u8(5).u8(1).u16(0).u16(0).u16(0).u16(20).u16(20).u8(0).u16(0).u16(65535).u8(0).u8(0)
                .i32(3).i32(-1).string("Open").toByteArray());
        // New layout: 0xFF, type, content type, x, y, width, height, parent, hidden; the type's fields, then
        // flags, target name, options, drag, verb, 18 handler lists and 3 trigger lists.
        Writer tail = new Writer().u24(0xc0001f).string("Target").u8(2).string("Use").string("Drop").u8(5).u8(10).u8(1)
                .string("Cast").u8(2).u8(0).i32(7).u8(1).string("x");
        // The first handler list holds one entry, "x", and these are the other 17, all empty. Then
        // come the trigger lists: one holding 4, and two empty.
        for (int list = 1; list < 18; ++list) {
            tail.u8(0);
        }
        // Every new-layout record ends with these same bytes.
        byte[] tailBytes = tail.u8(1).i32(4).u8(0).u8(0).toByteArray();
        records.add(new Writer().u8(0xff).u8(0).u16(5).u16(-5).u16(6).u16(100).u16(50).u16(3).u8(1)
                .u16(200).u16(300).bytes(tailBytes).toByteArray());
        records.add(new Writer().u8(0xff).u8(5).u16(0).u16(0).u16(0).u16(60).u16(60).u16(0).u8(0)
                .i32(3).u16(90).u8(1).u8(128).u8(2).i32(0x102030).u8(1).u8(1).bytes(tailBytes).toByteArray());
        records.add(new Writer().u8(0xff).u8(6).u16(0).u16(0).u16(0).u16(60).u16(60).u16(65535).u8(0)
                .u16(65535).u16(-5).u16(6).u16(150).u16(300).u16(20).u16(500).u16(65535).u8(1).bytes(tailBytes).toByteArray());
        records.add(new Writer().u8(0xff).u8(4).u16(0).u16(0).u16(0).u16(60).u16(12).u16(0).u8(0)
                .u16(65535).string("Hi").u8(12).u8(1).u8(1).u8(1).i32(0xffff00).bytes(tailBytes).toByteArray());
        records.add(new Writer().u8(0xff).u8(3).u16(0).u16(0).u16(0).u16(60).u16(12).u16(0).u8(0)
                .i32(0x404040).u8(1).u8(128).bytes(tailBytes).toByteArray());
        for (byte[] data : records) {
            WidgetDefinition main = new WidgetDefinition();
            // The copy below is given the same id, so the field comparison covers only what the
            // decoders set.
            main.widgetId = (InterfaceData.ROOT << 16 | 5) * 535077457;
            PacketBuffer mainBuffer = new PacketBuffer(data);
            List<BiConsumer<WidgetDefinition, PacketBuffer>> copies;
            // 0xFF read as a signed byte is -1, which marks the new layout.
            if (data[0] == -1) {
                main.decodeVersion2(mainBuffer, (byte) 1);
                copies = List.of(WidgetDefinition::decodeVersion4, WidgetDefinition::decodeVersion6);
            } else {
                main.decodeVersion1(mainBuffer, 4003132);
                copies = List.of(WidgetDefinition::decodeVersion3, WidgetDefinition::decodeVersion5,
                        WidgetDefinition::decodeVersion7);
            }
            for (int version = 0; version < copies.size(); ++version) {
                WidgetDefinition copy = new WidgetDefinition();
                copy.widgetId = main.widgetId;
                PacketBuffer buffer = new PacketBuffer(data);
                copies.get(version).accept(copy, buffer);
                String record = "record " + records.indexOf(data) + ", copy " + version + ": ";
                // An equal offset means the copy consumed exactly the bytes the main decoder did.
                assertEquals(mainBuffer.offset, buffer.offset, record + "offset");
                for (Field field : WidgetDefinition.class.getDeclaredFields()) {
                    if (!Modifier.isStatic(field.getModifiers())) {
                        // deepEquals compares array fields element by element rather than by
                        // reference.
                        assertTrue(Objects.deepEquals(field.get(main), field.get(copy)), record + field.getName());
                    }
                }
            }
        }
    }

    @Test
    void interfaceModelGetterCopiesAndMaskedLookupMatchTheirTwins() {
        int stats = InterfaceData.ROOT << 16 | InterfaceData.STATS;
        // The masked lookup returns the very same cached instance.
        assertSame(WidgetDefinition.lookupWidget(stats), WidgetDefinition.lookupWidgetMasked(stats));
        FileStore frames = FrameSet.frameStore;
        FileStore sprites = DrawingTest.store(DataSet.build(), DataSet.SPRITES);
        // Sprites are read through FrameSet.frameStore, which points at the sprite archive only
        // for this test and is restored afterwards.
        FrameSet.frameStore = sprites;
        try {
            // Compass with border 1, or markers with border 2 (both outlines); mirrored, with a shadow colour.
            WidgetDefinition sprite = new WidgetDefinition();
            // Stored encoded so that the field times its read multiplier gives the group id.
            sprite.spriteId = DrawingTest.enc(sprites.getGroupIdByNameStr("compass", (byte) 0), -1886775029);
            sprite.activeSpriteId = DrawingTest.enc(sprites.getGroupIdByNameStr("markers", (byte) 0), -1564997203);
            sprite.modelMirrored = true;
            sprite.shadowColor = DrawingTest.enc(0x102030, -1618840593);
            List<Function<Boolean, Model2>> copies = List.of(sprite::getModelVariant, sprite::getModelAlt);
            for (boolean active : new boolean[] {false, true}) {
                sprite.border = DrawingTest.enc(active ? 2 : 1, 504825455);
                for (Function<Boolean, Model2> copy : copies) {
                    // The cache is cleared before each build so that the copy and the twin each
                    // build from the data rather than from the other's entry.
                    WidgetDefinition.modelCache.reset();
                    Model2 model = copy.apply(active);
                    WidgetDefinition.modelCache.reset();
                    Model2 expected = sprite.getModelInventory(active);
                    assertArrayEquals(expected.pixels, model.pixels);
                    // Same cache key as the twin.
                    assertSame(expected, copy.apply(active));
                }
            }
        } finally {
            FrameSet.frameStore = frames;
        }
    }

    @Test
    void itemKitLocationParamsAndVarpTypesDecode() {
        SpriteDefinition coins = SpriteDefinition.get(ConfigData.ITEM_COINS);
        assertEquals("Coins", coins.name);
        assertEquals(1, coins.stackable * -286892689);
        assertEquals("Drop", coins.inventoryActions[3]);

        ItemDefinition torso = GroundItem2.loadKit(2, 0);
        assertEquals(2, torso.bodyPart * 1113945441);
        assertEquals(8, torso.getBodyModel((byte) 0).vertexCount);

        Model tree = Model.get(ConfigData.LOC_TREE);
        assertEquals("Tree", tree.name);
        assertEquals(1, tree.sizeX * 599975757);
        Model3 placed = tree.createModel(10, 1, null, 0, 0, 0, null, -1, 0);
        assertEquals(8 + 5, placed.vertexCount);
        // A quarter turn maps trunk corner (-16, -16) to (-16, 16).
        assertArrayEquals(new int[] {-16, 16}, new int[] {placed.verticesX[0], placed.verticesZ[0]});
        // createModel gives null for type 22, so no model is built for that type.
        assertNull(tree.createModel(22, 0, null, 0, 0, 0, null, -1, 0));
        assertEquals(0, Model.get(ConfigData.LOC_CRATE).mapIconId * 176614271);

        assertEquals(100, ColorDefinition.lookup(0, 762338979).getParam(1, -1));
        assertEquals(3, CacheLoader.recordCount * 828492751);
        CacheLoader keep = new CacheLoader();
        keep.readOpcodes(new PacketBuffer(CacheLoader.store.readFile(16, 2, 0)), 0);
        assertEquals(1, keep.value * -488605809);
    }

    @Test
    void worldListIsFetchedOverHttpAndSortedByItsKeys() throws Exception {
        server.Writer list = new server.Writer().u16(3);
        list.u16(7).string("c").string("").u8(0).u16(20);
        // The high bit of the id marks the world hidden, and 65535 is read as the missing height.
        list.u16(5 | 0x8000).string("a").string("").u8(0).u16(65535);
        list.u16(6).string("b").string("").u8(0).u16(10);
        // Port 0 lets the system pick a free port, and the server listens only on loopback.
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/worldlist.ws", exchange -> {
            byte[] body = list.toByteArray();
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        http.start();
        try {
            ClientConfig.worldListUrl = "http://127.0.0.1:" + http.getAddress().getPort() + "/worldlist.ws";
            TextCodec.keyTypes = new int[] {1, 2, 2, 2};
            // Loading finishes asynchronously, so the test polls up to 500 times at 10 ms, about 5
            // s, until the loaded flag is raised.
            for (int tries = 0; !TextCodec.loaded && tries < 500; tries++) {
                GroundItem2.loadDefinitions(0);
                Thread.sleep(10);
            }
        } finally {
            // Stopped in the finally block so a failed load does not leave the server listening.
            http.stop(0);
        }
        assertTrue(TextCodec.loaded);
        // Sorted by height ascending: 10, 20, then the missing height (-1) last; hidden flag kept.
        String[] names = new String[3];
        for (int i = 0; i < 3; i++) {
            names[i] = ItemTable.entries[i].name;
        }
        assertArrayEquals(new String[] {"b", "c", "a"}, names);
        assertTrue(ItemTable.entries[2].hidden);
    }
}
