import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.math.BigInteger;
import java.util.Arrays;
import java.util.Map;
import java.util.TreeMap;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import server.ConfigData;
import server.DataSet;
import server.InterfaceData;
import server.Writer;

/**
 * Frame drawing (job J6) through the first commit's code into an off-screen back buffer: the
 * game-server stand-in's sprites, fonts, interfaces, models and floors, a small world of terrain,
 * a tree, an NPC with a health bar, a hit splat and head text, and the local player.
 */
class DrawingTest {

    static FileStore sprites;
    static int[] pixels;

    /** A store holding every group of one archive, group names looked up as the cache does. */
    static FileStore store(DataSet set, int index) {
        TreeMap<Integer, TreeMap<Integer, byte[]>> groups = set.archives.get(index);
        FileStore store = new FileStore(false, false) {
        };
        // Arrays are sized to the highest group id plus one, and ids in the gaps stay null: groups
        // 0 and 48 give 49 slots.
        int size = groups.lastKey() + 1;
        store.files = new Object[size][];
        store.fileIds = new int[size][];
        store.fileCounts = new int[size];
        store.groupData = new Object[size];
        store.fileNameIndexes = new HashIndex[size];
        int[] nameHashes = new int[size];
        for (Map.Entry<Integer, TreeMap<Integer, byte[]>> group : groups.entrySet()) {
            int g = group.getKey();
            // Sized to the highest file id plus one, so sparse file ids index directly.
            store.files[g] = new Object[group.getValue().lastKey() + 1];
            store.fileIds[g] = group.getValue().keySet().stream().mapToInt(Integer::intValue).toArray();
            store.fileCounts[g] = store.fileIds[g].length;
            store.groupData[g] = new byte[0];
            group.getValue().forEach((file, data) -> store.files[g][file] = data);
            String name = set.names.get(index).get(g);
            // A group without a name is indexed under hash 0.
            nameHashes[g] = null == name ? 0 : NameHash.hash(name, (short) 0);
            // Files have no names: each is found under the hash of "".
            store.fileNameIndexes[g] = new HashIndex(new int[store.files[g].length]);
        }
        store.nameIndex = new HashIndex(nameHashes);
        return store;
    }

    /** The stored form of value for a field read as field * multiplier. */
    static int enc(int value, int multiplier) {
        return value * BigInteger.valueOf(multiplier & 0xffffffffL).modInverse(BigInteger.ONE.shiftLeft(32)).intValue();
    }

    @BeforeAll
    static void stores() {
        DataSet set = DataSet.build();
        sprites = store(set, DataSet.SPRITES);
        ConfigLoader.setStores(store(set, DataSet.CONFIG), store(set, DataSet.MODELS), store(set, DataSet.FRAMES),
                store(set, DataSet.FRAME_BASES), store(set, DataSet.INTERFACES));
        // The sprite archive also serves frames and fonts.
        FrameSet.frameStore = sprites;
        ArchiveGroup.fontStore = sprites;
        ColorDefinition.cache.reset();
        Model.cache.reset();
        Model.modelCache.reset();
        // Every draw below needs these sprites, so the whole class stops here if they fail to
        // load.
        assertTrue(Drawing.loadSprites(sprites));
    }

    /**
     * Each test gets a fresh 765 x 503 back buffer and world, so pixel counts never carry over
     * from another test.
     */
    @BeforeEach
    void world() {
        DefaultLogger logger = new DefaultLogger();
        logger.initialize(765, 503, null, 0);
        TypeDescriptorResolver.logger = logger;
        pixels = logger.pixels;
        CacheLoader.holder = new Holder();
        client.scene = new Scene();
        for (int x = 30; x < 75; x++) {
            for (int y = 30; y < 75; y++) {
                // Tiles 30 to 74 surround the player. Floor values are the definition id plus one,
                // every ninth diagonal is path, and every fifth column is lowered by 40 to give
                // the terrain relief.
                client.scene.setFloor(0, x, y, 1 + ((x + y) % 9 == 0 ? ConfigData.FLOOR_PATH : ConfigData.FLOOR_GRASS), 0);
                TileHeights.heights[0][x][y] = x % 5 == 0 ? -40 : 0;
            }
        }
        // The uid packs tile x in the low 7 bits, tile y in the next 7, the type id from bit 14,
        // and 2 at bit 29.
        client.scene.addLocation(0, 48, 54, 2, 48 * 128 + 64, 54 * 128 + 64, 0,
                Model.get(ConfigData.LOC_TREE).buildModel(10, 0, null, 0, 0, 0, (byte) 0), null,
                48 | 54 << 7 | ConfigData.LOC_TREE << 14 | 2 << 29, 10 << 2);
        Checksums player = new Checksums();
        place(player, 50, 50);
        GameState.localPlayer = player;
        SpriteLoader npc = new SpriteLoader();
        npc.definition = NpcDefinition.getDefinition(ConfigData.NPC_GUARD);
        place(npc, 52, 53);
        npc.headMessage = "Halt!";
        npc.combatTime = enc(100, -1009954101);
        npc.health = enc(7, -49068953);
        npc.maxHealth = enc(10, 1163810669);
        npc.splatTime[0] = 50;
        npc.splatDamage[0] = 3;
        npc.splatType[0] = 1;
        // The NPC sits in slot 5 and is the only listed index, so the count is 1.
        client.npcs[5] = npc;
        client.npcIndices[0] = 5;
        client.npcCount = enc(1, 832734751);
        client.playerCount = 0;
        // The camera centres on tile 50, 50, where the player stands.
        TypeDescriptorResolver.focusX = enc(50 * 128 + 64, -1442859221);
        CameraFocus.focusY = enc(50 * 128 + 64, -719318983);
        client.gameCycle = enc(10, 1392918005);
        client.menuOptionCount = 0;
        // The pointer is placed over the NPC, which the viewport test checks as the single hover.
        mouse(357, 110);
        // Every redraw flag is raised so that the first draw paints all components.
        Arrays.fill(client.widgetNeedsRedraw, true);
        // This loads the root group so that widgets holds its components.
        ArchiveChecker.isLoaded(InterfaceData.ROOT, -527608218);
        WidgetDefinition inventory = WidgetDefinition.widgets[InterfaceData.ROOT][InterfaceData.INVENTORY];
        // Inventory slots store the item id plus one.
        inventory.inventoryIds[0] = ConfigData.ITEM_COINS + 1;
        inventory.inventoryStackSizes[0] = 250000;
        inventory.inventoryIds[1] = ConfigData.ITEM_AXE + 1;
        inventory.inventoryStackSizes[1] = 1;
    }

    static void place(Actor actor, int tileX, int tileY) {
        // A tile's centre is tile * 128 + 64, so tile 50 gives 6464.
        actor.gridX = enc(tileX * 128 + 64, -74784875);
        actor.gridY = enc(tileY * 128 + 64, -906960355);
        actor.height = enc(200, 882946283);
    }

    static void mouse(int x, int y) {
        MouseInput.mouseX = enc(x, 1803450017);
        MouseInput.mouseY = enc(y, 622311019);
    }

    static void drawRoot() {
        ArrayUtil.drawInterface(InterfaceData.ROOT, 0, 0, 765, 503, 0, 0, -1, (byte) 1);
    }

    /** Pixels of the colour inside the box. */
    static int count(int x, int y, int width, int height, int color) {
        int n = 0;
        for (int py = y; py < y + height; py++) {
            for (int px = x; px < x + width; px++) {
                // Rows are 765 pixels wide, and the top byte is masked off so that only RGB is
                // compared.
                n += (pixels[px + py * 765] & 0xffffff) == color ? 1 : 0;
            }
        }
        return n;
    }

    static int lit(int x, int y, int width, int height) {
        // Counts every pixel that is not black.
        return width * height - count(x, y, width, height, 0);
    }

    @Test
    void spriteSetsDecodeIntoTheirHolders() {
        // The minimap dots: 4 x 4, the centre in the set's colour, the corners transparent.
        assertEquals(0xff0000, SpriteCache.mapDotSprites[0].pixels[5]);
        assertEquals(0, SpriteCache.mapDotSprites[0].pixels[0]);
        assertEquals(8, ColorDefinition.sprites.length);
        // The palette mask keeps its frame, its palette shared, and the scratch tables are freed.
        SequenceCache edge = EntityRenderer.loadDefinitions(sprites, "mapedge", "", -640240978)[0];
        assertEquals(MinimapAssets.mapBack.width, edge.fullWidth);
        assertEquals(MinimapAssets.mapBack.height, edge.fullHeight);
        assertEquals(0, edge.pixels[0]);
        assertNotEquals(0, edge.pixels[98 + 80 * edge.width]);
        assertNull(CacheTables.pixels);
        assertNull(DataTables.palette);
        // The map hole's middle row spans the 146 px box; the compass hole's is 33 wide.
        assertTrue(FrameSet.mapMaskStarts[75] <= 1 && Band.minimapMaskWidths[75] >= 144);
        assertEquals(33, InputState.compassMaskWidths[16]);
        // Fonts: advances from the file, tags take no width, wrapping follows the widths.
        assertTrue(client.font.stringWidth("W") > client.font.stringWidth("i"));
        assertEquals(client.font.stringWidth("ab"), client.font.stringWidth("<col=ff0000>a</col>b"));
        assertEquals(2, client.font.lineCount("one two", client.font.stringWidth("one t")));
        // A missing file is not ready: null, not an error, for the callers that wait.
        assertNull(ClientError.loadTextures(sprites, 999, 0, 1205577823));
        assertNull(CameraState.load(sprites, sprites, 999, 0, 0));
    }

    @Test
    void rootInterfaceDrawsEveryComponentTypeTheViewportAndTheMinimap() {
        drawRoot();
        assertTrue(count(550, 168, 210, 330, 0x3e3529) > 50000, "panel rectangle");
        assertTrue(count(8, 342, 500, 16, 0xffff00) > 100, "text");
        assertTrue(count(140, 420, 200, 20, 0xff0000) > 200, "type 9 line");
        assertTrue(lit(520, 4, 30, 33) > 500, "sprite");
        assertTrue(lit(8, 370, 120, 120) > 3000, "model");
        assertTrue(lit(563, 206, 36, 32) > 200 && lit(605, 206, 36, 32) > 100, "item icons");
        // The viewport: terrain below the horizon, the NPC hovered under the mouse.
        assertEquals(0, count(4, 150, 512, 188, 0));
        assertEquals(1, Model3.hoverCount);
        // The hover uid packs tile x 52, tile y 53 shifted by 7, NPC slot 5 shifted by 14, and
        // kind 1 at bit 29.
        assertEquals(5 << 14 | 1 << 29 | 52 | 53 << 7, Model3.hoverUids[0]);
        assertTrue(client.menuOptionCount * 164584831 > 1, "walk and the NPC's options");
        // The minimap: its frame, the map through the hole, the player's white dot.
        assertTrue(count(550, 4, 172, 157, 0x5c5140) > 3000, "minimap frame");
        assertTrue(count(550 + 25, 4 + 5, 146, 151, 0xffffff) >= 9, "player dot");
        // All 60 x 60 = 3600 pixels inside the hole are drawn.
        assertTrue(lit(550 + 60, 4 + 60, 60, 60) == 3600, "map pixels");
    }

    @Test
    void actorOverlaysDrawABarASplatAndHeadText() {
        drawRoot();
        // Bar of 30 px: 7 of 10 health is 21 px green beside 9 px red (the head text covers a part).
        assertTrue(count(4, 4, 512, 334, 0x00ff00) > 60 && count(4, 4, 512, 334, 0xff0000) > 0, "health bar");
        assertTrue(count(4, 4, 512, 334, 0xd00000) > 100, "hit splat");
        assertTrue(count(4, 4, 512, 334, 0xffff00) > 20, "head text");
        // Without the combat time and the splat only the text is left.
        SpriteLoader npc = client.npcs[5];
        npc.combatTime = 0;
        npc.splatTime[0] = 0;
        drawRoot();
        assertEquals(0, count(4, 4, 512, 334, 0x00ff00));
        assertEquals(0, count(4, 4, 512, 334, 0xd00000));
        assertTrue(count(4, 4, 512, 334, 0xffff00) > 20);
    }

    @Test
    void hintArrowPointsAtTheNpcThenAtATile() throws IOException {
        client.gameCycle = enc(5, 1392918005);
        client.npcs[5].headMessage = null;
        // Kind 1 points the arrow at an NPC by slot; kind 2 further down points it at tile 50, 52.
        ProtocolTest.handle(ServerPackets.HINT_ARROW, new Writer().u8(1).u16(5));
        drawRoot();
        assertTrue(count(340, 20, 45, 45, 0xffff00) > 100, "over the NPC");
        assertTrue(count(550, 4, 210, 160, 0xffff00) > 40, "on the minimap");
        ProtocolTest.handle(ServerPackets.HINT_ARROW, new Writer().u8(2).u16(50).u16(52));
        drawRoot();
        assertEquals(0, count(340, 20, 45, 45, 0xffff00));
        assertTrue(count(240, 110, 45, 45, 0xffff00) > 100, "over the tile");
    }

    @Test
    void itemIconShowsTheModelAndTheAmount() {
        SpriteDefinition.spriteCache.reset();
        Model2 icon = GameUtils.buildItemSprite(ConfigData.ITEM_COINS, 250000, 0, 0, false, -1602933248);
        assertEquals(36, icon.width);
        int text = 0;
        int other = 0;
        for (int i = 0; i < icon.pixels.length; i++) {
            text += icon.pixels[i] == 0xffffff ? 1 : 0;
            other += icon.pixels[i] != 0 && icon.pixels[i] != 0xffffff ? 1 : 0;
        }
        assertTrue(text > 10 && other > 100, "white thousands text over the model");
        // A single unstackable item has no amount; the icon is cached under its key.
        Model2 axe = GameUtils.buildItemSprite(ConfigData.ITEM_AXE, 1, 0, 0, false, -1602933248);
        assertFalse(Arrays.stream(axe.pixels).anyMatch(p -> p == 0xffff00 || p == 0xffffff));
        assertTrue(axe == GameUtils.buildItemSprite(ConfigData.ITEM_AXE, 1, 0, 0, false, -1602933248));
    }

    @Test
    void drawingStaysInsideTheClip() {
        // The clip box runs from (100, 100) to (120, 120), a 20 x 20 square, and every draw below
        // reaches past it.
        Rasterizer2D.setClip(100, 100, 120, 120);
        // The 3D rasterizer takes its bounds from the 2D clip, so the two must be synced before
        // filling.
        Rasterizer3D.syncClip();
        Rasterizer3D.fillTriangle(-50, -50, 80, -50, 80, -50, 0x123456);
        ColorDefinition.sprites[0].drawRotatedScaled(110, 110, 300, 4096 * 4);
        client.font.drawText("clipped text", 90, 115, 0x654321, 0);
        Checksums.minimapSprite.drawRotated(90, 90, 40, 40, 20, 20, 100, 256, null, null);
        assertTrue(count(100, 100, 20, 20, 0x123456) > 100 && lit(100, 100, 20, 20) > 300);
        // The four boxes are the strips above, below, left and right of the clip, and they must
        // stay black.
        assertEquals(0, lit(0, 0, 765, 100) + lit(0, 120, 765, 383) + lit(0, 100, 100, 20) + lit(120, 100, 645, 20));
    }

    @Test
    void hiddenComponentsAndCleanSlotsAreNotDrawn() {
        WidgetDefinition line = WidgetDefinition.widgets[InterfaceData.ROOT][InterfaceData.LINE];
        line.hiddenUntilMouseOver = true;
        drawRoot();
        // The flag is cleared right after the draw so that later tests see the line again.
        line.hiddenUntilMouseOver = false;
        assertEquals(0, count(140, 420, 200, 20, 0xff0000));
        // With no redraw flag raised the components keep what the buffer holds.
        Arrays.fill(pixels, 0);
        Arrays.fill(client.widgetNeedsRedraw, false);
        drawRoot();
        assertEquals(0, count(550, 168, 210, 330, 0x3e3529));
        assertEquals(0, count(8, 342, 500, 16, 0xffff00));
    }
}
