/* Stand-in for the game's server: the sprites and fonts of its data set (archive 8, named groups). */
package server;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

/**
 * Draws the sprite sets and fonts the client's frame uses and writes them in the client's sprite
 * file format (Drawing.decodeSprites): u16 frame count, u16 full width, u16 full height, u8 palette size
 * n, n x u24 RGB, then per frame u16 x, u16 y, u16 width, u16 height and a palette index (0 =
 * transparent) per pixel. A font (CameraState.load) is a sprite file of 256 glyphs followed by
 * 256 u8 advances and the u8 ascent. Every group holds its file as file 0.
 */
public final class SpriteData {

    private SpriteData() {
    }

    /** Adds the groups the client loads (Drawing.loadSprites); the fonts come first, as groups 0, 1, 2. */
    static void build(DataSet set) {
        set.putNamed(DataSet.SPRITES, "font_small", 0, font(new Font(Font.SANS_SERIF, Font.PLAIN, 10)));
        set.putNamed(DataSet.SPRITES, "font_plain", 0, font(new Font(Font.SANS_SERIF, Font.PLAIN, 12)));
        set.putNamed(DataSet.SPRITES, "font_bold", 0, font(new Font(Font.SANS_SERIF, Font.BOLD, 12)));
        set.putNamed(DataSet.SPRITES, "mapback", 0, sprites(MAP_BACK_WIDTH, MAP_BACK_HEIGHT, mapBack()));
        set.putNamed(DataSet.SPRITES, "mapedge", 0, sprites(MAP_BACK_WIDTH, MAP_BACK_HEIGHT, mapEdge()));
        set.putNamed(DataSet.SPRITES, "compass", 0, sprites(50, 50, compass()));
        set.putNamed(DataSet.SPRITES, "mapdots", 0, sprites(4, 4, dot(0xff0000), dot(0xffff00), dot(0xffffff),
                dot(0x00ff00), dot(0x0000ff)));
        set.putNamed(DataSet.SPRITES, "scrollbar", 0, sprites(16, 16, arrow(16, 16, 0x4d4233, false),
                arrow(16, 16, 0x4d4233, true)));
        set.putNamed(DataSet.SPRITES, "markers", 0, sprites(12, 16, flag(), arrow(12, 16, 0xffff00, true)));
        set.putNamed(DataSet.SPRITES, "headicons", 0, sprites(24, 24, disc(24, 0xffffff, 0x000000),
                disc(24, 0xff0000, 0xffffff)));
        set.putNamed(DataSet.SPRITES, "hinticons", 0, sprites(24, 24, disc(24, 0x3060ff, 0xffffff),
                disc(24, 0xff3030, 0xffffff), disc(24, 0x30ff30, 0xffffff)));
        set.putNamed(DataSet.SPRITES, "hintarrows", 0, sprites(24, 28, arrow(24, 28, 0xffff00, true),
                arrow(24, 28, 0x00ffff, true)));
        int[][] cross = new int[8][];
        for (int frame = 0; frame < 8; frame++) {
            cross[frame] = cross(16, frame < 4 ? 0xffff00 : 0xff0000, 7 - frame % 4 * 2);
        }
        set.putNamed(DataSet.SPRITES, "cross", 0, sprites(16, 16, cross));
        set.putNamed(DataSet.SPRITES, "mapicons", 0, sprites(15, 15, disc(15, 0xffd700, 0x000000),
                disc(15, 0x40a0ff, 0x000000), disc(15, 0xc040ff, 0x000000)));
        set.putNamed(DataSet.SPRITES, "hitmarks", 0, sprites(24, 24, disc(24, 0x2040ff, 0x000000),
                disc(24, 0xd00000, 0x000000), disc(24, 0x20a020, 0x000000)));
    }

    /** Size of the minimap frame: the compass hole at (0, 0), the map hole 146 x 151 at (25, 5). */
    static final int MAP_BACK_WIDTH = 172;
    static final int MAP_BACK_HEIGHT = 157;

    static boolean inMapHole(int x, int y) {
        double dx = (x - 25 - 73) / 73.0;
        double dy = (y - 5 - 75.5) / 75.5;
        return dx * dx + dy * dy <= 1;
    }

    static boolean inCompassHole(int x, int y) {
        return (x - 16) * (x - 16) + (y - 16) * (y - 16) <= 16 * 16;
    }

    static int[][] mapBack() {
        int[] pixels = new int[MAP_BACK_WIDTH * MAP_BACK_HEIGHT];
        for (int y = 0; y < MAP_BACK_HEIGHT; y++) {
            for (int x = 0; x < MAP_BACK_WIDTH; x++) {
                if (!inMapHole(x, y) && !inCompassHole(x, y)) {
                    pixels[x + y * MAP_BACK_WIDTH] = (x + y) % 7 == 0 ? 0x3e3529 : 0x5c5140;
                }
            }
        }
        return new int[][] {pixels};
    }

    /** The map's shape: opaque where the map shows. */
    static int[][] mapEdge() {
        int[] pixels = new int[MAP_BACK_WIDTH * MAP_BACK_HEIGHT];
        for (int y = 0; y < MAP_BACK_HEIGHT; y++) {
            for (int x = 0; x < MAP_BACK_WIDTH; x++) {
                if (inMapHole(x, y)) {
                    pixels[x + y * MAP_BACK_WIDTH] = 0xffffff;
                }
            }
        }
        return new int[][] {pixels};
    }

    static int[][] compass() {
        int[] pixels = disc(50, 0x2b2b2b, 0xc0c0c0);
        for (int y = 8; y < 25; y++) {
            int half = (y - 8) / 3;
            for (int x = 25 - half; x <= 25 + half; x++) {
                pixels[x + y * 50] = 0xff0000;
            }
        }
        for (int y = 25; y < 42; y++) {
            int half = (41 - y) / 3;
            for (int x = 25 - half; x <= 25 + half; x++) {
                pixels[x + y * 50] = 0xffffff;
            }
        }
        return new int[][] {pixels};
    }

    static int[] dot(int color) {
        int[] pixels = new int[16];
        for (int i = 0; i < 16; i++) {
            boolean corner = (i == 0 || i == 3 || i == 12 || i == 15);
            pixels[i] = corner ? 0 : (i == 5 || i == 6 || i == 9 || i == 10) ? color : 0x000001;
        }
        return pixels;
    }

    /** A filled disc with a ring of the border colour. */
    static int[] disc(int size, int color, int border) {
        int[] pixels = new int[size * size];
        double r = size / 2.0;
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                double d = Math.hypot(x + 0.5 - r, y + 0.5 - r);
                if (d <= r) {
                    pixels[x + y * size] = d > r - 2 ? border : color;
                }
            }
        }
        return pixels;
    }

    /** A triangle pointing up (or down), outlined in black. */
    static int[] arrow(int width, int height, int color, boolean down) {
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            int row = down ? height - 1 - y : y;
            int half = row * width / (2 * height);
            for (int x = width / 2 - half; x <= width / 2 + half && x < width; x++) {
                boolean edge = x == width / 2 - half || x == width / 2 + half || row == height - 1;
                pixels[x + y * width] = edge ? 0x000001 : color;
            }
        }
        return pixels;
    }

    static int[] flag() {
        int[] pixels = new int[12 * 16];
        for (int y = 0; y < 16; y++) {
            pixels[1 + y * 12] = 0x000001;
            if (y < 8) {
                for (int x = 2; x < 11; x++) {
                    pixels[x + y * 12] = 0xff0000;
                }
            }
        }
        return pixels;
    }

    static int[] cross(int size, int color, int arm) {
        int[] pixels = new int[size * size];
        for (int i = -arm; i < arm; i++) {
            int c = size / 2;
            for (int t = 0; t < 2; t++) {
                pixels[c + i + (c + i + t) * size] = color;
                pixels[c + i + (c - i - 1 + t) * size] = color;
            }
        }
        return pixels;
    }

    /** Writes frames (each full size, RGB, 0 transparent) as one sprite file with a shared palette. */
    static byte[] sprites(int width, int height, int[]... frames) {
        List<Integer> palette = new ArrayList<>();
        for (int[] frame : frames) {
            for (int color : frame) {
                if (color != 0 && !palette.contains(color)) {
                    palette.add(color);
                }
            }
        }
        if (palette.size() > 255) {
            throw new IllegalArgumentException("more than 255 colours");
        }
        Writer out = new Writer().u16(frames.length).u16(width).u16(height).u8(palette.size());
        for (int color : palette) {
            out.u24(color);
        }
        for (int[] frame : frames) {
            out.u16(0).u16(0).u16(width).u16(height);
            for (int color : frame) {
                out.u8(color == 0 ? 0 : palette.indexOf(color) + 1);
            }
        }
        return out.toByteArray();
    }

    /** Renders the 256 cp1252 glyphs of an AWT font in white as a font file. */
    static byte[] font(Font font) {
        BufferedImage probe = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB);
        FontMetrics metrics = probe.createGraphics().getFontMetrics(font);
        int ascent = metrics.getAscent();
        int lineHeight = ascent + metrics.getDescent();
        int cellWidth = metrics.getMaxAdvance() > 0 ? metrics.getMaxAdvance() + 2 : lineHeight * 2;
        Writer out = new Writer().u16(256).u16(cellWidth).u16(lineHeight).u8(1).u24(0xffffff);
        int[] advances = new int[256];
        for (int code = 0; code < 256; code++) {
            String text = new String(new byte[] {(byte) code}, Writer.CP1252);
            boolean printable = code >= 32 && code != 127 && font.canDisplay(text.charAt(0));
            advances[code] = printable ? Math.min(metrics.stringWidth(text), 255) : 0;
            BufferedImage image = new BufferedImage(cellWidth, lineHeight, BufferedImage.TYPE_INT_RGB);
            if (printable) {
                Graphics2D g = image.createGraphics();
                g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
                g.setFont(font);
                g.drawString(text, 0, ascent);
                g.dispose();
            }
            out.u16(0).u16(0).u16(cellWidth).u16(lineHeight);
            for (int y = 0; y < lineHeight; y++) {
                for (int x = 0; x < cellWidth; x++) {
                    out.u8((image.getRGB(x, y) & 0xffffff) != 0 ? 1 : 0);
                }
            }
        }
        for (int advance : advances) {
            out.u8(advance);
        }
        return out.u8(ascent).toByteArray();
    }
}
