import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigInteger;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import server.Writer;

/** Input, the right-click menu and the packets its options send (job J7). */
class InputTest {

    static final int[] SEED = { 11, 22, 33, 44 };
    KeyStream keys;

    /** The stored form of value for a field read as field * multiplier. */
    static int enc(int value, int multiplier) {
        // The multiplier is read as unsigned, and only odd values have an inverse mod 2^32; an
        // even one throws ArithmeticException. The result r satisfies r * multiplier == value mod
        // 2^32.
        BigInteger m = BigInteger.valueOf(multiplier & 0xffffffffL);
        return value * m.modInverse(BigInteger.ONE.shiftLeft(32)).intValue();
    }

    @BeforeEach
    void reset() {
        // Client state is static and shared by every test, so each test starts by clearing what an
        // earlier one left behind.
        client.outgoing = new KeyedBuffer(5000);
        client.outgoing.initKeys(SEED, (byte) 0);
        // This stream starts from the same seed as the outgoing buffer, so each nextKey matches
        // the key added to the next opcode.
        keys = new KeyStream(SEED);
        client.menuOpen = false;
        client.itemSelectionState = 0;
        client.spellSelected = false;
        client.prefixOptionsEnabled = false;
        client.rights = 0;
        client.draggedWidget = null;
        client.rootInterface = enc(-1, -1543704729);
        ConfigLoader.spellTargetFlags = 0;
        GameCanvas.boldFont = new Bitmap(6, 12);
        Checksums local = new Checksums();
        local.combatLevel = enc(3, 676971579);
        GameState.localPlayer = local;
        KeyboardState.takeTyped();
        MouseInput.takeClick();
        MenuChoice.startFrame();
    }

    /** The packet bytes written so far, the opcode unkeyed. */
    byte[] sent() {
        int length = client.outgoing.offset * 900571545;
        byte[] bytes = java.util.Arrays.copyOf(client.outgoing.buffer, length);
        // Only the first opcode is unkeyed, so this holds for one packet; a second packet needs
        // the next key in turn.
        bytes[0] = (byte) (bytes[0] - keys.nextKey(0));
        return bytes;
    }

    static byte[] bytes(int... values) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int value : values) {
            out.write(value);
        }
        return out.toByteArray();
    }

    static NpcDefinition guard(int level) {
        NpcDefinition definition = new NpcDefinition();
        definition.name = "Guard";
        definition.actions = new String[] { "Talk-to", null, "Attack", null, null };
        definition.combatLevel = enc(level, -99142993);
        return definition;
    }

    /** The menu as shown, top first. */
    static String[] shown() {
        int count = client.menuOptionCount * 164584831;
        String[] lines = new String[count];
        for (int index = 0; index < count; index++) {
            // Index 0 is the bottom entry, so the order is reversed to list the menu top first.
            lines[count - 1 - index] = client.menuOptions[index] + ":" + client.menuOpcodes[index];
        }
        return lines;
    }

    /** The hovered NPC as MapScene.renderScene queues it after the walk option. */
    static void hoverNpc(NpcDefinition definition) {
        // Walk is added before the NPC's options, so it sits below them.
        Drawing.addMenuOption(Labels.walkOption, "", 23, 0, 256, 167, 285924627);
        PacketBuffer.queueMenuOptions(definition, 5, 50, 40, (byte) 1);
        MenuChoice.endFrame();
    }

    @Test
    void menuForHoveredNpcListsOptionsWalkExamineCancel() {
        hoverNpc(guard(2));
        assertArrayEquals(new String[] { "Attack:11", "Talk-to:9", Labels.walkOption + ":23", "Examine:1003",
                "Cancel:1006" }, shown());
        // a stronger NPC's attack goes below walk and examine
        MenuChoice.startFrame();
        // Levels 2 and 90 fall on either side of the local player's level 3; the lowered Attack
        // reads 2011 instead of 11.
        hoverNpc(guard(90));
        assertArrayEquals(new String[] { "Talk-to:9", Labels.walkOption + ":23", "Examine:1003", "Attack:2011",
                "Cancel:1006" }, shown());
    }

    @Test
    void rightClickPlacesMenuInsideCanvas() {
        hoverNpc(guard(2));
        MouseInput.press(2, 760, 500);
        MenuChoice.processInput();
        assertTrue(client.menuOpen);
        int x = MapScene.menuX * -1042895341;
        int y = ConfigLoader.menuY * 1882830667;
        int width = CacheConfig.menuWidth * -516104225;
        int height = SpriteLoader.menuHeight * 1352814499;
        // Five rows of 15 plus 22 of frame: 97.
        assertEquals(15 * 5 + 22, height);
        // A press at (760, 500) would run past the 765 x 503 canvas, so the menu is pushed back
        // until its right and bottom edges meet it.
        assertEquals(765, x + width);
        assertEquals(503, y + height);
        // a click inside the canvas centres the menu on it
        client.menuOpen = false;
        MouseInput.press(2, 300, 100);
        MenuChoice.processInput();
        // Centred horizontally on the click, with its top at the click.
        assertEquals(300, (MapScene.menuX * -1042895341) + width / 2);
        assertEquals(100, ConfigLoader.menuY * 1882830667);
    }

    @Test
    void chosenNpcOptionSendsItsPacketAndClosesMenu() {
        hoverNpc(guard(90));
        MouseInput.press(2, 300, 100);
        MenuChoice.processInput();
        // rows start 19 below the top; the fourth is the raised Attack
        MouseInput.press(1, 320, 100 + 19 + 3 * 15 + 5);
        MenuChoice.processInput();
        assertFalse(client.menuOpen);
        // These are the same bytes the level-2 guard's Attack at 11 sends, so the 2000 raise
        // changes only the menu order.
        assertArrayEquals(bytes(155, 2, 0, 5, 0, 0, 0, 0, 0, 0), sent());
    }

    @Test
    void leftClickRunsTopOptionAndExamineSendsNpcType() {
        NpcDefinition definition = guard(2);
        definition.entryId = enc(7, -2007014387);
        SpriteLoader npc = new SpriteLoader();
        npc.definition = definition;
        client.npcs[5] = npc;
        hoverNpc(definition);
        MouseInput.press(1, 10, 10);
        MenuChoice.processInput();
        assertArrayEquals(bytes(155, 2, 0, 5, 0, 0, 0, 0, 0, 0), sent());
        MenuChoice.chooseOption(1);
        // The first packet took 10 bytes, so Examine starts at offset 10 and its opcode carries
        // the next key.
        byte[] all = java.util.Arrays.copyOf(client.outgoing.buffer, client.outgoing.offset * 900571545);
        all[10] = (byte) (all[10] - keys.nextKey(0));
        // Examine sends entryId 7 from the definition of the NPC in slot 5.
        assertArrayEquals(bytes(56, 1, 0, 7), java.util.Arrays.copyOfRange(all, 10, 14));
        client.npcs[5] = null;
    }

    @Test
    void walkHereSendsWorldTileUnderTheClick() {
        // The world tile is scene base plus local tile: 3200 + 50 = 3250 and 3136 + 40 = 3176,
        // each sent high byte first.
        SceneBase.baseX = enc(3200, 1094864529);
        GameLoop.sceneBaseY = enc(3136, -1695938473);
        GameUtils.plane = 0;
        TileHeights.heights = new int[4][105][105];
        // camera 1000 units above tile (50, 40), looking straight down
        ViewState.cameraX = enc(50 * 128 + 64, 952487425);
        Depth.cameraY = enc(40 * 128 + 64, 2089328449);
        Elevation.cameraZ = enc(-1000, -354738449);
        Tilt.cameraPitch = enc(512, -792252477);
        Region.cameraYaw = 0;
        Rasterizer3D.centerX = 256;
        Rasterizer3D.centerY = 167;
        for (int plane = 0; plane < 4; plane++) {
            client.collisionMaps[plane] = new TileLayer();
            client.collisionMaps[plane].flags = new int[104][104];
        }
        GameState.localPlayer.walkingQueueX[0] = 45;
        GameState.localPlayer.walkingQueueY[0] = 40;
        Drawing.addMenuOption(Labels.walkOption, "", 23, 0, 256 + 30, 167, 285924627);
        MenuChoice.chooseOption(1);
        // 30 px right at depth 1000 is 58 units: still tile 50
        assertArrayEquals(bytes(164, 3250 >> 8, 3250 & 0xff, 3176 >> 8, 3176 & 0xff), sent());
    }

    @Test
    void chosenWalkShowsTheYellowCrossForItsCycles() {
        TileHeights.heights = new int[4][105][105];
        Drawing.addMenuOption(Labels.walkOption, "", 23, 0, 200, 100, 285924627);
        MouseInput.press(1, 204, 104);
        MenuChoice.processInput();
        assertEquals(1, client.crossType * -2051327821);
        assertEquals(204, client.crossX * -166525489);
        assertEquals(104, client.crossY * -1414561171);
        // Twenty passes in all, counting the one that took the click, keep the cross; the
        // twenty-first removes it.
        for (int tick = 1; tick < 20; tick++) {
            MenuChoice.processInput();
        }
        // the last of the four frames, then gone
        assertEquals(3, client.crossCycle * 2010221793 / 100);
        MenuChoice.processInput();
        assertEquals(0, client.crossType * -2051327821);
    }

    @Test
    void itemDraggedOverAnotherSlotSwapsThemAndSendsTheMove() {
        WidgetDefinition grid = new WidgetDefinition();
        // This id shows up in the move packet as 0, 1, 0, 6.
        grid.widgetId = enc(1 << 16 | 6, 1927800497);
        grid.type = enc(2, 1043504333);
        grid.width = enc(4, 2045727915);
        grid.height = enc(7, -1629420763);
        grid.spriteX = new int[20];
        grid.spriteY = new int[20];
        grid.inventoryIds = new int[28];
        grid.inventoryStackSizes = new int[28];
        grid.inventoryIds[0] = 4;
        grid.inventoryIds[1] = 2;
        grid.inventoryStackSizes[1] = 1000;
        SpriteDefinition.cache.putNode(new SpriteDefinition(), 3);
        SpriteDefinition.cache.putNode(new SpriteDefinition(), 1);

        // pressed on slot 0, moved and held over slot 1 (32 px right), released there
        MenuChoice.hoverWidget(grid, 10, 10);
        MouseInput.buttonHeld = true;
        MouseInput.press(1, 570, 215);
        MenuChoice.processInput();
        assertSame(grid, ItemDrag.dragWidget);
        // Slots are 32 px apart, so x 570 to 602 and widget x 10 to 42 both move one slot right.
        MouseInput.setPosition(602, 215);
        MenuChoice.startFrame();
        MenuChoice.hoverWidget(grid, 42, 10);
        MenuChoice.processInput();
        // Two passes with the button held over the other slot.
        assertEquals(2, client.dragItemCycles * -2103640225);
        MouseInput.buttonHeld = false;
        MenuChoice.processInput();
        assertNull(ItemDrag.dragWidget);
        // Ids and stack sizes swap together.
        assertArrayEquals(new int[] { 2, 4, 0 }, java.util.Arrays.copyOf(grid.inventoryIds, 3));
        assertArrayEquals(new int[] { 1000, 0, 0 }, java.util.Arrays.copyOf(grid.inventoryStackSizes, 3));
        // After the component id come the two slots, 0 and 1.
        assertArrayEquals(bytes(231, 0, 1, 0, 6, 0, 0, 0, 1), sent());
    }

    @Test
    void toggleroofTypedFlipsRoofHidingAndSendsCommand() {
        CacheLoader.holder = new Holder();
        // The newline submits the line.
        for (char ch : "::toggleroof\n".toCharArray()) {
            KeyboardState.type(ch);
        }
        MenuChoice.processInput();
        assertTrue(CacheLoader.holder.hideRoofs);
        assertEquals("Roofs are now all hidden", ResourceCache.messageTexts[0]);
        byte[] packet = sent();
        assertEquals(189, packet[0] & 0xff);
        // 11 covers the ten characters of the command plus one byte.
        assertEquals(11, packet[1]);
        assertEquals("toggleroof", new String(packet, 2, 10));
        assertEquals("", MenuChoice.chatInput);
    }

    @Test
    void noclipRefusedWithoutRightsAppliedWithThem() {
        for (int plane = 0; plane < 4; plane++) {
            client.collisionMaps[plane] = new TileLayer();
            client.collisionMaps[plane].flags[5][5] = 0x100;
        }
        MenuChoice.submitLine("::noclip");
        assertEquals(0x100, client.collisionMaps[0].flags[5][5]);
        // With rights 2 the same command clears the flags, here checked on plane 3.
        client.rights = enc(2, -1768816649);
        MenuChoice.submitLine("::noclip");
        assertEquals(0, client.collisionMaps[3].flags[5][5]);
    }

    @Test
    void playerOptionsFromTheServerAreOfferedAndSendTheirPacket() throws IOException {
        // Opcodes 44 and 47 are 44 plus the server's slot, 0 and 3.
        ProtocolTest.handle(ServerPackets.PLAYER_OPTION, new Writer().u8(0).string("Follow"));
        ProtocolTest.handle(ServerPackets.PLAYER_OPTION, new Writer().u8(3).string("Trade with"));
        Checksums other = new Checksums();
        other.name = "Bob";
        other.walkingQueueX[0] = 1;
        client.players[7] = other;
        client.playerIndices[0] = 7;
        client.playerCount = enc(1, 437924667);
        ConfigLoader.queuePlayerOptions(other, 7, 1, 0, 0);
        assertArrayEquals(new String[] { "Follow:44", "Trade with:47", "Cancel:1006" }, shown());
        MenuChoice.chooseOption(1);
        assertArrayEquals(bytes(118, 0, 7), sent());
        // An empty string removes the option in that slot.
        ProtocolTest.handle(ServerPackets.PLAYER_OPTION, new Writer().u8(0).string(""));
        assertNull(client.playerOptions[0]);
    }

    @Test
    void selectedItemGivesSingleUseAndItsPacketCarriesTheItem() {
        client.itemSelectionState = enc(1, 1865827803);
        client.selectedItemName = "Coins";
        ItemSelection.slot = enc(3, 1979323895);
        ItemSelection.widgetId = enc(0x950000, 507553431);
        PacketBuffer.queueMenuOptions(guard(2), 5, 50, 40, (byte) 1);
        assertArrayEquals(new String[] { "Use:7", "Cancel:1006" }, shown());
        MenuChoice.chooseOption(1);
        // The NPC index 5, the item slot 3 and 0x95 from the widget id appear in that order.
        assertArrayEquals(bytes(155, 100, 0, 5, 0, 3, 0, 0x95, 0, 0), sent());
        // Choosing the Use option ends the item selection.
        assertEquals(0, client.itemSelectionState);
    }

    @Test
    void selectedSpellOffersOnlyAllowedTargets() {
        client.spellSelected = true;
        client.selectedSpellActionName = "Cast";
        client.selectedSpellName = "Wind";
        PacketBuffer.queueMenuOptions(guard(2), 5, 50, 40, (byte) 1);
        assertArrayEquals(new String[] { "Cancel:1006" }, shown());
        // With the flags at 0 the spell offers nothing on an NPC; 2 is enough to add Cast.
        ConfigLoader.spellTargetFlags = enc(2, -164384371);
        PacketBuffer.queueMenuOptions(guard(2), 5, 50, 40, (byte) 1);
        assertArrayEquals(new String[] { "Cast:8", "Cancel:1006" }, shown());
    }

    @Test
    void pressOnDraggableComponentDragsItWithinItsParent() {
        WidgetDefinition.widgets = new WidgetDefinition[4][];
        WidgetDefinition parent = new WidgetDefinition();
        parent.widgetId = enc(3 << 16, 1927800497);
        parent.xPosition = enc(10, 1189477275);
        parent.yPosition = enc(20, 1398335543);
        WidgetDefinition child = new WidgetDefinition();
        child.widgetId = enc(3 << 16 | 1, 1927800497);
        child.parentId = enc(3 << 16, 1358493405);
        child.xPosition = enc(30, 1189477275);
        child.yPosition = enc(5, 1398335543);
        WidgetDefinition.widgets[3] = new WidgetDefinition[] { parent, child };

        // not draggable: the press runs the top option instead
        MenuChoice.hoverWidget(child, 4, 6);
        // Parent (10, 20) + child (30, 5) + offset (4, 6) gives (44, 31).
        MouseInput.press(1, 44, 31);
        MenuChoice.processInput();
        assertNull(client.draggedWidget);

        // Bit 17 makes the component draggable; with a 5 px dead zone the 16 px move to x 60
        // passes the threshold.
        child.flags = enc(1 << 17, 1058916555);
        child.dragDeadZone = enc(5, 169067683);
        child.dragDeadTime = enc(10, -159150303);
        MouseInput.setPosition(44, 31);
        MenuChoice.hoverWidget(child, 4, 6);
        MouseInput.buttonHeld = true;
        MouseInput.press(1, 44, 31);
        MenuChoice.processInput();
        assertSame(child, client.draggedWidget);
        assertSame(parent, client.dragParent);
        // The drag area starts at the parent's position, and the start x is the offset inside the
        // component.
        assertEquals(10, client.dragAreaX * -850953673);
        assertEquals(20, client.dragAreaY * -1039658175);
        assertEquals(4, client.dragStartX * -2055843133);
        assertFalse(client.dragThresholdReached);
        MouseInput.setPosition(60, 31);
        MenuChoice.processInput();
        assertTrue(client.draggingWidget && client.dragThresholdReached);
        MouseInput.buttonHeld = false;
        MenuChoice.processInput();
        assertNull(client.draggedWidget);
    }
}
