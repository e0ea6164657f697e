/** Menu entries, the game state, sprite file decoding and a frame-drawing step. */
public class Drawing {

    /** Names of the cache folder, tried in each of SceneSetup.cacheDirectories. */
    static String[] cacheNames;

    /**
     * Appends one entry to the right-click menu: the option and target text, the opcode the
     * option handler acts on and its three arguments (usually a uid or id, then tile x and y).
     * Entries past the menu's capacity are dropped.
     */
    static final void addMenuOption(String option, String target, int opcode, int arg0, int arg1, int arg2,
            int guard) {
        int count = client.menuOptionCount * 164584831;
        if (count >= client.menuOptions.length) {
            return;
        }
        client.menuOptions[count] = option;
        client.menuTargets[count] = target;
        client.menuOpcodes[count] = opcode;
        client.menuArg0[count] = arg0;
        client.menuArg1[count] = arg1;
        client.menuArg2[count] = arg2;
        client.menuOptionCount += 1454006911;
    }

    /** Puts the client into the given game state (40 after ::clientdrop). */
    static final void setGameState(int state, byte guard) {
        client.gameState = state;
    }

    /**
     * Decodes one sprite file of the store into CacheTables, DataTables.palette and
     * Decoder.fullWidth; false while the file is not available. A sprite file is: u16 frame count,
     * u16 full width, u16 full height, u8 palette size n, n x u24 RGB (palette indices 1..n; 0 is
     * transparent), then per frame u16 x offset, u16 y offset, u16 width, u16 height and one
     * palette index byte per pixel, rows top to bottom.
     */
    static final boolean decodeSprites(FileStore store, int group, int file, byte guard) {
        // Null while the file is not available; the shared tables are left as they were.
        byte[] data = store.readFile(group, file, 0);
        if (null == data) {
            return false;
        }
        PacketBuffer buffer = new PacketBuffer(data);
        int count = buffer.readUnsignedShort((byte) 125);
        Decoder.fullWidth = buffer.readUnsignedShort((byte) 125) * 267835757;
        CacheTables.fullHeight = buffer.readUnsignedShort((byte) 125) * -1928738229;
        CacheTables.count = count * 1056983879;
        // One slot more than the palette size, since index 0 is transparent and never read from
        // the file.
        int[] palette = new int[1 + buffer.readUnsignedByte(-1716897381)];
        for (int i = 1; i < palette.length; i++) {
            palette[i] = buffer.readMedium((byte) -16);
            if (0 == palette[i]) {
                // 0 is the transparent value of an RGB sprite; black stays visible as 1.
                palette[i] = 1;
            }
        }
        DataTables.palette = palette;
        CacheTables.xOffsets = new int[count];
        CacheTables.yOffsets = new int[count];
        CacheTables.widths = new int[count];
        CacheTables.heights = new int[count];
        CacheTables.pixels = new byte[count][];
        for (int i = 0; i < count; i++) {
            CacheTables.xOffsets[i] = buffer.readUnsignedShort((byte) 125);
            CacheTables.yOffsets[i] = buffer.readUnsignedShort((byte) 125);
            CacheTables.widths[i] = buffer.readUnsignedShort((byte) 125);
            CacheTables.heights[i] = buffer.readUnsignedShort((byte) 125);
            // One byte per pixel, rows top to bottom; a zero width or height gives an empty array.
            byte[] pixels = new byte[CacheTables.widths[i] * CacheTables.heights[i]];
            for (int p = 0; p < pixels.length; p++) {
                pixels[p] = (byte) buffer.readUnsignedByte(-1716897381);
            }
            CacheTables.pixels[i] = pixels;
        }
        return true;
    }

    /**
     * Overlay step of the frame after the actors' overlays: the hint arrow over a tile (hint
     * type 2), drawn above the tile as EntityRenderer draws the actor hint arrows.
     */
    static final void drawOverlays(int x, int y, int guard) {
        // Only a tile hint (type 2) is drawn here; nothing is drawn until the hintarrows set is
        // loaded.
        if (2 != client.hintArrowType * 223444811 || null == Holder.hintArrows) {
            return;
        }
        // Tile coordinates relative to the scene base, e.g. a hint at x 3200 with base 3160 gives
        // tile 40.
        int tileX = client.hintArrowX * -218206857 - SceneBase.baseX * 1094864529;
        int tileY = client.hintArrowY * -173721513 - GameLoop.sceneBaseY * -1695938473;
        // Centre of the tile in fine units, 128 per tile plus 64: tile 40 gives 5184.
        KeyStream.projectToScreen(tileX * 128 + 64, tileY * 128 + 64, 0, 0);
        // A drawX of -1 or below marks a point that did not project onto the screen, so no arrow
        // is drawn.
        if (client.drawX * 1112480359 > -1) {
            Holder.hintArrows[0].draw(x + client.drawX * 1112480359 - 12, y + client.drawY * 1718835415 - 28);
        }
    }

    /**
     * Loads every font and sprite set the frame draws from the sprite archive (named groups,
     * file 0) into its holder, and the minimap and compass masks from the minimap frame; false
     * while a file is not there yet (call again later).
     */
    static boolean loadSprites(FileStore sprites) {
        Bitmap small = loadFont(sprites, "font_small");
        Bitmap plain = loadFont(sprites, "font_plain");
        Bitmap bold = loadFont(sprites, "font_bold");
        Model2[] mapBack = loadSet(sprites, "mapback");
        Model2[] compass = loadSet(sprites, "compass");
        Model2[] mapDots = loadSet(sprites, "mapdots");
        Model2[] scrollbar = loadSet(sprites, "scrollbar");
        Model2[] markers = loadSet(sprites, "markers");
        Model2[] headIcons = loadSet(sprites, "headicons");
        Model2[] hintIcons = loadSet(sprites, "hinticons");
        Model2[] hintArrows = loadSet(sprites, "hintarrows");
        Model2[] cross = loadSet(sprites, "cross");
        Model2[] mapIcons = loadSet(sprites, "mapicons");
        Model2[] hitmarks = loadSet(sprites, "hitmarks");
        // Every set is looked up before any holder is assigned, so a missing file leaves all
        // holders as they were.
        if (null == small || null == plain || null == bold || null == mapBack || null == compass || null == mapDots
                || null == scrollbar || null == markers || null == headIcons || null == hintIcons || null == hintArrows
                || null == cross || null == mapIcons || null == hitmarks) {
            return false;
        }
        SequenceCache[] mapEdge = EntityRenderer.loadDefinitions(sprites, "mapedge", "", -640240978);
        // mapedge is held to the same rule: nothing is stored until it is present too.
        if (null == mapEdge) {
            return false;
        }
        Codec.font = small;
        SpriteDefinition.amountFont = small;
        client.font = plain;
        client.tooltipFont = plain;
        client.debugFont = plain;
        GameCanvas.boldFont = bold;
        MinimapAssets.mapBack = mapBack[0];
        DefinitionLoader.compassSprite = compass[0];
        SpriteCache.mapDotSprites = mapDots;
        ScrollbarSprites.arrows = scrollbar;
        EntityRenderer.mapMarkers = markers;
        MarkerIcons.icons = headIcons;
        ClassNaming.hintIcons = hintIcons;
        Holder.hintArrows = hintArrows;
        ColorDefinition.sprites = cross;
        MapIcons.sprites = mapIcons;
        StringEncoder.hitmarkSprites = hitmarks;
        Projectile.mapEdge = mapEdge[0];
        // The map (146 x 151 at 25, 5) and the compass (33 x 33 at 0, 0) show through the
        // transparent holes of the minimap frame: one run per row.
        int[][] map = holeRows(mapBack[0], 25, 5, 146, 151);
        FrameSet.mapMaskStarts = map[0];
        Band.minimapMaskWidths = map[1];
        // The compass hole is taken from the same mapback image as the map hole.
        int[][] compassHole = holeRows(mapBack[0], 0, 0, 33, 33);
        ItemContainer.compassMaskStarts = compassHole[0];
        InputState.compassMaskWidths = compassHole[1];
        return true;
    }

    private static Bitmap loadFont(FileStore sprites, String name) {
        return CameraState.load(sprites, ArchiveGroup.fontStore, sprites.getGroupIdByNameStr(name, (byte) 0), 0, 0);
    }

    private static Model2[] loadSet(FileStore sprites, String name) {
        return ClientError.loadTextures(sprites, sprites.getGroupIdByNameStr(name, (byte) 0), 0, 1205577823);
    }

    /** Per row of the box: the start and length of the first run of transparent pixels. */
    static int[][] holeRows(Model2 frame, int x, int y, int width, int height) {
        int[] starts = new int[height];
        int[] widths = new int[height];
        for (int row = 0; row < height; row++) {
            // -1 until the first transparent pixel of the row is found.
            int start = -1;
            // A run that reaches the box's right edge ends at the full width.
            int end = width;
            for (int column = 0; column < width; column++) {
                int pixelX = x + column;
                int pixelY = y + row;
                // Pixels outside the frame image count as opaque, so a box past its edge gets no
                // hole there.
                boolean hole = pixelX < frame.width && pixelY < frame.height
                        && 0 == frame.pixels[pixelX + pixelY * frame.width];
                if (hole && start < 0) {
                    start = column;
                } else if (!hole && start >= 0) {
                    end = column;
                    break;
                }
            }
            // A row without a hole gets start 0 and width 0; pixels opaque, opaque, then three
            // transparent give start 2, width 3.
            starts[row] = Math.max(start, 0);
            widths[row] = start < 0 ? 0 : end - start;
        }
        return new int[][] {starts, widths};
    }
}
