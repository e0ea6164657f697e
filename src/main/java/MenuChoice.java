/**
 * Input each tick and the right-click menu each frame. The loop calls processInput every tick,
 * startFrame before the frame draws (the menu is rebuilt while drawing: the hovered components add
 * their options through hoverWidget, MapScene.renderScene adds the world's) and endFrame after it
 * (the menu is ordered and, when open, drawn). A chosen option runs chooseOption, which sends the
 * option's packet through client.outgoing.
 */
public class MenuChoice {

    /** Opcodes of the packets the menu sends (WALK through Checksums.markTile); sizes in server.MenuActions. */
    static final int WALK = 164;
    static final int OBJECT = 132;
    static final int NPC = 155;
    static final int PLAYER = 98;
    static final int GROUND_ITEM = 236;
    static final int ITEM = 145;
    static final int WIDGET = 185;
    static final int EXAMINE = 56;
    /** An item dragged to another slot of its grid: int widget id, short from slot, short to slot. */
    static final int MOVE_ITEM = 231;

    /** Option values for "use the selected item on" and "cast the selected spell on". */
    static final int USE = 100;
    static final int SPELL = 101;
    /** Widget options besides 1..10. */
    static final int CLICK = 0;
    static final int CONTINUE = 11;
    static final int CLOSE = 12;

    /** Height of the menu's title band and of one row. */
    static final int TITLE_HEIGHT = 19;
    static final int ROW_HEIGHT = 15;
    /** Chat lines shown over the viewport. */
    static final int CHAT_LINES = 5;

    /** The innermost component under the mouse in the last frame, and the mouse relative to it. */
    static WidgetDefinition hoveredWidget;
    static int hoveredX;
    static int hoveredY;

    /** The line being typed. */
    static String chatInput = "";

    /** Where the press that picked up client.draggedWidget happened. */
    static int dragPressX;
    static int dragPressY;

    /** Input of one tick: typed characters, the click cross, the pending click, the widget and item drags. */
    static void processInput() {
        // Characters are handled in typed order. Text after an Enter in the same batch starts the
        // next line.
        for (char ch : KeyboardState.takeTyped().toCharArray()) {
            if (ch == '\n') {
                String line = chatInput;
                // The line is cleared before submitLine runs, so later characters begin a fresh
                // line.
                chatInput = "";
                submitLine(line);
            } else if (ch == '\b') {
                if (chatInput.length() > 0) {
                    chatInput = chatInput.substring(0, chatInput.length() - 1);
                }
            } else if (chatInput.length() < 80) {
                chatInput += ch;
            }
        }
        // the click cross shows for 400 ms, a frame every 100 (MapScene.renderScene)
        if (client.crossType != 0) {
            // Each tick adds TICK_MILLIS to the cycle, in its stored form.
            client.crossCycle += client.TICK_MILLIS * -2092386527;
            if (client.crossCycle * 2010221793 >= 400) {
                client.crossType = 0;
            }
        }
        // One pending click is handled per tick.
        int[] click = MouseInput.takeClick();
        if (click != null) {
            click(click[0], click[1], click[2]);
        }
        // Runs after the click, so a drag started by the click is updated on the same tick.
        updateDrag();
        updateItemDrag();
        GameLoop.processPendingSelection((byte) 1);
    }

    /** "::" lines are commands; others are said in public chat. */
    static void submitLine(String line) {
        // Lines starting with "::" never reach public chat. Empty lines are dropped.
        if (line.startsWith("::")) {
            ArrayUtil.handleDevCommand(line, 1434478576);
        } else if (line.length() > 0) {
            ClientSession.sendChat(line);
        }
    }

    /** A press of button 1 (left) or 2 (right) at x, y on the canvas. */
    static void click(int button, int x, int y) {
        int count = client.menuOptionCount * 164584831;
        // While the menu is open, a click only picks an entry or closes the menu. It never reaches
        // widgets or the world.
        if (client.menuOpen) {
            int index = optionAt(x, y);
            client.menuOpen = false;
            if (index >= 0) {
                clickOption(index, x, y);
            }
            return;
        }
        if (button == 2) {
            if (count > 0) {
                Viewport.clickX = x * -2058291065;
                Viewport.clickY = y * 1757509775;
                BufferCache.positionMenu(-341559758);
            }
            return;
        }
        if (hoveredWidget != null) {
            EntityRenderer.selectWidget(hoveredWidget, hoveredX, hoveredY, -1875218986);
            // selectWidget may pick up a draggable component. If so, the press starts a drag
            // instead of running an option.
            if (client.draggedWidget != null) {
                startDrag(x, y);
                return;
            }
            int slot = client.hoveredItemSlot * 2014514577;
            // An item in the hovered grid is picked up. Its option runs later, on release over the
            // same slot (updateItemDrag).
            if (HoveredWidget.widget == hoveredWidget && slot >= 0 && hoveredWidget.inventoryIds[slot] > 0) {
                ItemDrag.dragWidget = hoveredWidget;
                client.dragItemSlot = slot * -873673785;
                client.dragItemStartX = x * -1621286455;
                client.dragItemStartY = y * 1729871111;
                client.dragItemCycles = 0;
                return;
            }
        }
        if (count > 0) {
            // A left click runs the last entry, which is the top one after sorting.
            clickOption(count - 1, x, y);
        }
    }

    /**
     * A left click at x, y chose entry index: a walk shows the yellow cross there (type 1), another
     * option on the world the red one (type 2); then the option runs.
     */
    static void clickOption(int index, int x, int y) {
        // The % 2000 strips the raise that attack options carry.
        int opcode = client.menuOpcodes[index] % 2000;
        // Only world targets show a cross: 0..23, player options 44..51 and 1001..1004. Widget
        // options show none.
        if (opcode <= 23 || opcode >= 44 && opcode <= 51 || opcode >= 1001 && opcode <= 1004) {
            client.crossType = (opcode == 23 ? 1 : 2) * -376293765;
            client.crossCycle = 0;
            client.crossX = x * 1609163055;
            client.crossY = y * 1327028069;
        }
        chooseOption(index);
    }

    /** The menu entry under x, y in the open menu, or -1. Entries are listed last first. */
    static int optionAt(int x, int y) {
        int menuX = MapScene.menuX * -1042895341;
        int menuY = ConfigLoader.menuY * 1882830667;
        int width = CacheConfig.menuWidth * -516104225;
        int count = client.menuOptionCount * 164584831;
        if (x < menuX || x >= menuX + width) {
            return -1;
        }
        // Rows start below the title band, and row 0 is the last entry. Example: count 3, y =
        // menuY + 39 gives row 20, then 20 / 15 = 1, so index 3 - 1 - 1 = 1.
        int row = y - menuY - TITLE_HEIGHT;
        if (row < 0 || row >= count * ROW_HEIGHT) {
            return -1;
        }
        return count - 1 - row / ROW_HEIGHT;
    }

    /** Records the component under the mouse and adds its options (HslColor's hover, no menu open). */
    static void hoverWidget(WidgetDefinition widget, int x, int y) {
        hoveredWidget = widget;
        hoveredX = x;
        hoveredY = y;
        Actor.addWidgetMenuOptions(widget, x, y, 1602710600);
    }

    /** Before the frame draws: nothing is hovered yet, and a closed menu starts again from its Cancel entry. */
    static void startFrame() {
        hoveredWidget = null;
        client.hoveredItemSlot = 1432267919;
        if (!client.menuOpen) {
            client.menuOptions[0] = Labels.cancelText;
            client.menuTargets[0] = "";
            // Opcode 1006 is Cancel. chooseOption returns at once for it.
            client.menuOpcodes[0] = 1006;
            client.menuOptionCount = 1454006911;
        }
    }

    /**
     * After the frame drew: a closed menu is ordered (options with opcode 1000 and up, such as
     * examine and cancel, and the attack options raised by 2000, below the others; entries are
     * shown last first, so the top one is what a left click runs); an open menu is drawn, the
     * entry under the mouse in yellow. The latest chat lines show at the foot of the viewport and
     * the typed line at the bottom.
     */
    static void endFrame() {
        Bitmap font = GameCanvas.boldFont;
        // The latest chat lines at the foot of the viewport, the newest lowest.
        for (int line = 0; font != null && line < Math.min(CHAT_LINES, ResourceCache.messageCount); line++) {
            String name = ResourceCache.messageNames[line];
            String text = (name == null || name.isEmpty() ? "" : name + ": ") + ResourceCache.messageTexts[line];
            font.drawText(text, 8, 332 - line * ROW_HEIGHT, 0xffffff, 0);
        }
        if (!client.menuOpen) {
            // The menu is sorted only while closed, so an open menu's rows stay fixed under the
            // mouse.
            sortOptions();
        } else if (font != null) {
            int menuX = MapScene.menuX * -1042895341;
            int menuY = ConfigLoader.menuY * 1882830667;
            int width = CacheConfig.menuWidth * -516104225;
            int height = SpriteLoader.menuHeight * 1352814499;
            int count = client.menuOptionCount * 164584831;
            Rasterizer2D.fillRect(menuX, menuY, width, height, 0x5d5447);
            // A black body inside the frame colour, starting one pixel above the first row.
            Rasterizer2D.fillRect(menuX + 1, menuY + TITLE_HEIGHT - 1, width - 2, height - TITLE_HEIGHT, 0);
            Rasterizer2D.drawRect(menuX + 1, menuY + TITLE_HEIGHT - 1, width - 2, height - TITLE_HEIGHT, 0x5d5447);
            font.drawText(Labels.menuTitle, menuX + 3, menuY + 14, 0, -1);
            // A result of -1 highlights no row.
            int hovered = optionAt(MouseInput.mouseX * 1803450017, MouseInput.mouseY * 622311019);
            for (int index = 0; index < count; index++) {
                String text = client.menuOptions[index];
                if (client.menuTargets[index].length() > 0) {
                    text = text + Labels.separator + client.menuTargets[index];
                }
                // The last entry takes the first row, matching optionAt.
                int rowY = menuY + TITLE_HEIGHT + (count - 1 - index) * ROW_HEIGHT;
                font.drawText(text, menuX + 3, rowY + 12, index == hovered ? 0xffff00 : 0xffffff, 0);
            }
        }
        if (font != null && chatInput.length() > 0) {
            font.drawText(chatInput + "*", 4, 498, 0x0000ff, -1);
        }
    }

    /** Moves the entries with opcode 1000 and up below the others, keeping each group's order. */
    static void sortOptions() {
        int count = client.menuOptionCount * 164584831;
        for (int index = 1; index < count; index++) {
            // Moves an entry of 1000 or more only past a lower one, so the order within each group
            // is kept. Example: opcodes [1006, 20, 1002] become [1006, 1002, 20], leaving 20 on
            // top.
            for (int at = index; at > 0 && client.menuOpcodes[at - 1] < 1000 && client.menuOpcodes[at] >= 1000; at--) {
                swap(at - 1, at);
            }
        }
    }

    static void swap(int a, int b) {
        String option = client.menuOptions[a];
        client.menuOptions[a] = client.menuOptions[b];
        client.menuOptions[b] = option;
        String target = client.menuTargets[a];
        client.menuTargets[a] = client.menuTargets[b];
        client.menuTargets[b] = target;
        // All four int arrays must swap together, or an entry would take another entry's
        // arguments.
        int[][] ints = { client.menuOpcodes, client.menuArg0, client.menuArg1, client.menuArg2 };
        for (int[] values : ints) {
            int value = values[a];
            values[a] = values[b];
            values[b] = value;
        }
    }

    /**
     * Runs menu entry index: sends the packet of its opcode (see the constants above) or, for
     * "Use" on an inventory item and a target verb, selects the item or spell that later entries
     * are used with. Any other entry but Cancel ends the selection.
     */
    static void chooseOption(int index) {
        int opcode = client.menuOpcodes[index];
        int arg0 = client.menuArg0[index];
        int arg1 = client.menuArg1[index];
        int arg2 = client.menuArg2[index];
        // Attack options, raised by 2000, run as their plain opcode.
        if (opcode >= 2000) {
            opcode -= 2000;
        }
        if (opcode == 1006) {
            return;
        }
        // Selecting returns before the end, so the selection set here is not cleared below.
        if (opcode == 38) {
            selectItem(arg0, arg1, arg2);
            return;
        }
        if (opcode == 25) {
            selectSpell(client.menuOptions[index], client.menuTargets[index], arg1, arg2);
            return;
        }
        int baseX = SceneBase.baseX * 1094864529;
        int baseY = GameLoop.sceneBaseY * -1695938473;
        KeyedBuffer out = client.outgoing;
        if (opcode == 23) {
            // A walk resolves the clicked point to the nearest tile centre. With no tile in view,
            // nothing is sent.
            int tile = tileAt(arg1, arg2);
            Checksums player = GameState.localPlayer;
            if (tile >= 0 && player != null) {
                // The path runs from the player's first queue step to the tile: x from bit 7, y in
                // bits 0..6.
                Checksums.markTile(player.walkingQueueX[0], player.walkingQueueY[0], tile >> 7, tile & 0x7f, false, 0,
                        0, 0, 0, 0, 0, (byte) 0);
            }
        } else if (opcode == 1 || opcode == 2 || opcode >= 3 && opcode <= 6 || opcode == 1001) {
            out.writeKeyed(OBJECT, -463103069);
            // Use sends 100 and spell sends 101. Actions 3..6 send 0..3, and 1001 sends 4.
            out.putByte(opcode == 1 ? USE : opcode == 2 ? SPELL : opcode == 1001 ? 4 : opcode - 3, -144013435);
            // The location id sits from bit 14 of arg0, as in a placed uid.
            out.putShort(arg0 >> 14 & 0x7fff, (byte) 0);
            // Scene tiles become world tiles by adding the scene base.
            out.putShort(baseX + arg1, (byte) 0);
            out.putShort(baseY + arg2, (byte) 0);
            putSelection(opcode == 1 ? USE : opcode == 2 ? SPELL : 0);
        } else if (opcode >= 7 && opcode <= 13) {
            out.writeKeyed(NPC, -463103069);
            out.putByte(opcode == 7 ? USE : opcode == 8 ? SPELL : opcode - 9, -144013435);
            out.putShort(arg0, (byte) 0);
            putSelection(opcode == 7 ? USE : opcode == 8 ? SPELL : 0);
        } else if (opcode == 14 || opcode == 15) {
            out.writeKeyed(PLAYER, -463103069);
            out.putByte(opcode == 14 ? USE : SPELL, -144013435);
            out.putShort(arg0, (byte) 0);
            putSelection(opcode == 14 ? USE : SPELL);
        } else if (opcode >= 44 && opcode <= 51) {
            Checksums player = client.players[arg0];
            if (player != null) {
                GroundItem2.handleMenuChoice(opcode - 43, player.name, 1704580425);
            }
        } else if (opcode >= 16 && opcode <= 22) {
            out.writeKeyed(GROUND_ITEM, -463103069);
            out.putByte(opcode == 16 ? USE : opcode == 17 ? SPELL : opcode - 18, -144013435);
            out.putShort(arg0, (byte) 0);
            out.putShort(baseX + arg1, (byte) 0);
            out.putShort(baseY + arg2, (byte) 0);
            putSelection(opcode == 16 ? USE : opcode == 17 ? SPELL : 0);
        } else if (opcode >= 31 && opcode <= 43) {
            // Opcode 31 is use and 32 is spell. 33..37 send 0..4 and 39..43 send 5..9, since 38
            // was handled above.
            int option = opcode == 31 ? USE : opcode == 32 ? SPELL : opcode <= 37 ? opcode - 33 : opcode - 34;
            out.writeKeyed(ITEM, -463103069);
            out.putByte(option, -144013435);
            out.putShort(arg0, (byte) 0);
            out.putShort(arg1, (byte) 0);
            out.putInt(arg2, (byte) 0);
            putSelection(option);
        } else if (opcode == 24 || opcode == 26 || opcode == 28 || opcode == 29 || opcode == 30 || opcode == 57
                || opcode == 58 || opcode == 1007) {
            // Opcodes 57 and 1007 carry their option in arg0.
            int option = opcode == 57 || opcode == 1007 ? arg0
                    : opcode == 30 ? CONTINUE : opcode == 26 ? CLOSE : opcode == 58 ? SPELL : CLICK;
            out.writeKeyed(WIDGET, -463103069);
            out.putByte(option, -144013435);
            out.putShort(arg1, (byte) 0);
            out.putInt(arg2, (byte) 0);
            putSelection(option);
        } else if (opcode >= 1002 && opcode <= 1005) {
            int kind;
            int id;
            if (opcode == 1002) {
                kind = 0;
                id = arg0 >> 14 & 0x7fff;
            } else if (opcode == 1003) {
                SpriteLoader npc = client.npcs[arg0];
                if (npc == null || npc.definition == null) {
                    return;
                }
                kind = 1;
                // Sends the definition's entry id, not the NPC index. A missing NPC sends nothing
                // and returns before the selection is cleared.
                id = npc.definition.entryId * -2007014387;
            } else {
                kind = 2;
                id = arg0;
            }
            out.writeKeyed(EXAMINE, -463103069);
            out.putByte(kind, -144013435);
            out.putShort(id, (byte) 0);
        }
        // Every other handled entry ends any item or spell selection.
        client.itemSelectionState = 0;
        client.spellSelected = false;
    }

    /** The selection part of a target packet: the used item's slot and widget, the spell's child and widget, or zeros. */
    static void putSelection(int option) {
        // Zeros are sent for options other than use and spell, so every target packet ends with
        // the same short and int.
        int slot = 0;
        int widget = 0;
        if (option == USE) {
            slot = ItemSelection.slot * 1979323895;
            widget = ItemSelection.widgetId * 507553431;
        } else if (option == SPELL) {
            slot = client.selectedChildIndex * -413499419;
            widget = SelectionState.selectedWidgetId * 40174385;
        }
        client.outgoing.putShort(slot, (byte) 0);
        client.outgoing.putInt(widget, (byte) 0);
    }

    /** "Use" on an inventory item: later menus offer only "Use item -> target". */
    static void selectItem(int itemId, int slot, int widgetId) {
        // Starting an item selection cancels any spell selection.
        client.itemSelectionState = 44969555;
        client.spellSelected = false;
        client.selectedItemName = ConfigLoader.get(itemId, 0).name;
        ItemSelection.slot = slot * -830522425;
        ItemSelection.widgetId = widgetId * 843659559;
    }

    /**
     * A target verb (a spell): later menus offer only the verb on the targets its component's
     * settings allow; the component's select listener runs at the next tick.
     */
    static void selectSpell(String action, String name, int child, int widgetId) {
        // A child of -1 names the component itself.
        WidgetDefinition widget = child == -1 ? WidgetDefinition.lookupWidget(widgetId)
                : WidgetDefinition.getChildWidget(widgetId, child);
        client.itemSelectionState = 0;
        client.spellSelected = true;
        client.selectedSpellActionName = action;
        client.selectedSpellName = name;
        // Without a component the target mask is 0.
        ConfigLoader.spellTargetFlags = (widget == null ? 0
                : WidgetTargets.getTargetMask(MapScene.getWidgetSettings(widget, -154711461), 0)) * 1285290309;
        SelectionState.selectedWidgetId = widgetId * 1870886353;
        client.selectedChildIndex = child * 320185837;
        client.selectionPending = true;
    }

    /**
     * The scene tile (x << 7 | y) whose centre the last frame's camera shows nearest to the viewport
     * point x, y, or -1 when no tile is in view.
     */
    static int tileAt(int x, int y) {
        int best = -1;
        long bestDistance = Long.MAX_VALUE;
        int centerX = Rasterizer3D.centerX;
        int centerY = Rasterizer3D.centerY;
        WidgetDefinition viewport = findViewport();
        if (viewport != null) {
            // the scene is projected around the middle of its viewport (MapScene.renderScene)
            Rasterizer3D.centerX = viewport.width * 2045727915 / 2;
            Rasterizer3D.centerY = viewport.height * -1629420763 / 2;
        }
        // Edge tiles 0 and 103 are never chosen. Each search projects 101 x 101 tile centres.
        for (int tileX = 1; tileX < 103; tileX++) {
            for (int tileY = 1; tileY < 103; tileY++) {
                KeyStream.projectToScreen(tileX * 128 + 64, tileY * 128 + 64, 0, 0);
                int screenX = client.drawX * 1112480359;
                int screenY = client.drawY * 1718835415;
                // -1 means projectToScreen rejected the point.
                if (screenX == -1) {
                    continue;
                }
                // Computed as a long so that squared distances cannot overflow.
                long dx = screenX - x;
                long dy = screenY - y;
                if (dx * dx + dy * dy < bestDistance) {
                    bestDistance = dx * dx + dy * dy;
                    best = tileX << 7 | tileY;
                }
            }
        }
        Rasterizer3D.centerX = centerX;
        Rasterizer3D.centerY = centerY;
        return best;
    }

    /** The root interface's scene viewport component (content type 1337), or null. */
    static WidgetDefinition findViewport() {
        int root = client.rootInterface * -1543704729;
        if (root < 0 || WidgetDefinition.widgets == null || WidgetDefinition.widgets[root] == null) {
            return null;
        }
        for (WidgetDefinition widget : WidgetDefinition.widgets[root]) {
            // The first component with content type 1337 is the one returned.
            if (widget != null && widget.contentType * 314852565 == 1337) {
                return widget;
            }
        }
        return null;
    }

    /** A press picked up client.draggedWidget: its drag area is client.dragParent's rectangle. */
    static void startDrag(int x, int y) {
        dragPressX = x;
        dragPressY = y;
        // Starts from the component's origin on screen, then subtracts each position up to
        // dragParent. What remains is relative to dragParent.
        int areaX = x - hoveredX;
        int areaY = y - hoveredY;
        for (WidgetDefinition widget = client.draggedWidget; widget != null && widget != client.dragParent;
                widget = WidgetDefinition.lookupWidget(widget.parentId * 1358493405)) {
            areaX -= widget.xPosition * 1189477275;
            areaY -= widget.yPosition * 1398335543;
        }
        client.dragAreaX = areaX * 1569414023;
        client.dragAreaY = areaY * 1729526977;
        client.dragTicks = 0;
        client.draggingWidget = false;
        client.dragThresholdReached = false;
    }

    /**
     * While the button is held the dragged component follows the mouse once it has moved past its
     * dead zone or been held past its dead time; releasing the button drops it.
     */
    static void updateDrag() {
        WidgetDefinition widget = client.draggedWidget;
        if (widget == null) {
            return;
        }
        // Once the threshold is reached it stays reached until the button is released.
        if (MouseInput.buttonHeld) {
            client.draggingWidget = true;
            client.dragTicks++;
            int deadZone = widget.dragDeadZone * 169067683;
            int deadTime = widget.dragDeadTime * -159150303;
            // Movement is the larger of the two axis distances from the press.
            int moved = Math.max(Math.abs(MouseInput.mouseX * 1803450017 - dragPressX),
                    Math.abs(MouseInput.mouseY * 622311019 - dragPressY));
            if (moved > deadZone || client.dragTicks > deadTime) {
                client.dragThresholdReached = true;
            }
        } else {
            client.draggedWidget = null;
            client.dragParent = null;
            client.draggingWidget = false;
            client.dragThresholdReached = false;
        }
        // Repainted on both branches, so the drop position is redrawn too.
        WidgetRepaint.invalidate(widget, -876726735);
    }

    /**
     * While the button is held the picked-up item's cycles count (HslColor draws it following the
     * mouse); released over another slot of its grid the two slots swap and MOVE_ITEM is sent,
     * over its own slot it is a click on the item, anywhere else it goes back.
     */
    static void updateItemDrag() {
        WidgetDefinition widget = ItemDrag.dragWidget;
        if (widget == null) {
            return;
        }
        if (MouseInput.buttonHeld) {
            // While held, only the cycles count. Nothing is decided until release.
            client.dragItemCycles += -925819745;
            return;
        }
        ItemDrag.dragWidget = null;
        int from = client.dragItemSlot * 2014283255;
        // Released outside the grid gives -1, so the item goes back.
        int to = HoveredWidget.widget == widget ? client.hoveredItemSlot * 2014514577 : -1;
        if (to == from) {
            // A release over its own slot runs the top menu entry, as a plain click would.
            clickOption(client.menuOptionCount * 164584831 - 1, MouseInput.mouseX * 1803450017,
                    MouseInput.mouseY * 622311019);
        } else if (to >= 0) {
            // The slots are swapped locally before the packet is sent, so the grid shows the move
            // at once.
            widget.swapInventorySlots(from, to);
            client.outgoing.writeKeyed(MOVE_ITEM, -463103069);
            client.outgoing.putInt(widget.widgetId * 1927800497, (byte) 0);
            client.outgoing.putShort(from, (byte) 0);
            client.outgoing.putShort(to, (byte) 0);
        }
        WidgetRepaint.invalidate(widget, -876726735);
    }
}
