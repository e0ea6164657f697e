// Stands in for the renderer: a font. Text layout uses its glyph advances and line height; tags
// such as <col=ff0000> take no width. Glyphs come from a font file (CameraState.load); drawing is
// plain: each glyph's ink pixels in one colour, with an optional shadow one pixel down and right.
public class Bitmap extends CacheNode {

    /** Pixels from one baseline to the next. */
    int lineHeight;
    /** Width of every glyph of a font made without glyph pixels. */
    int glyphWidth;
    /** Pixels from the top of a line to its baseline. */
    int ascent;
    /** Per cp1252 code: the advance, and the glyph's ink box inside its line cell. */
    int[] advances = new int[256];
    int[] glyphX = new int[256];
    int[] glyphY = new int[256];
    int[] glyphWidths = new int[256];
    int[] glyphHeights = new int[256];
    /** Per code, one byte per pixel of the ink box, non-zero where inked; null draws a solid box. */
    byte[][] glyphs;

    /** A font whose glyphs are all glyphWidth wide, each drawn as a solid box. */
    Bitmap(int glyphWidth, int lineHeight) {
        this.glyphWidth = glyphWidth;
        this.lineHeight = lineHeight;
        this.ascent = lineHeight * 3 / 4;
        java.util.Arrays.fill(advances, glyphWidth);
        java.util.Arrays.fill(glyphX, 0);
        java.util.Arrays.fill(glyphY, lineHeight / 4);
        java.util.Arrays.fill(glyphWidths, Math.max(glyphWidth - 1, 1));
        java.util.Arrays.fill(glyphHeights, ascent - lineHeight / 4);
        glyphWidths[' '] = 0;
    }

    /** A font from decoded glyphs (see CameraState.load). */
    Bitmap(int lineHeight, int ascent, int[] advances, int[] glyphX, int[] glyphY, int[] glyphWidths,
            int[] glyphHeights, byte[][] glyphs) {
        this.lineHeight = lineHeight;
        this.ascent = ascent;
        this.advances = advances;
        this.glyphX = glyphX;
        this.glyphY = glyphY;
        this.glyphWidths = glyphWidths;
        this.glyphHeights = glyphHeights;
        this.glyphs = glyphs;
    }

    /** Width of the text in pixels, tags left out. */
    int stringWidth(String text) {
        if (text == null) {
            return 0;
        }
        int width = 0;
        for (int code : codes(text)) {
            if (code >= 0) {
                width += advances[code];
            }
        }
        return width;
    }

    /** Width of the widest line when the text is wrapped at maxWidth. */
    int textWidth(String text, int maxWidth) {
        int widest = 0;
        for (String line : wrap(text, maxWidth)) {
            widest = Math.max(widest, stringWidth(line));
        }
        return widest;
    }

    /** Number of lines when the text is wrapped at maxWidth. */
    int lineCount(String text, int maxWidth) {
        return wrap(text, maxWidth).size();
    }

    /** Left-aligned text with its baseline at y; shadow is a colour, or -1 for none. */
    void drawText(String text, int x, int y, int color, int shadow) {
        drawEffect(text, x, y, color, shadow, 0, 0, 0);
    }

    void drawTextCentered(String text, int x, int y, int color, int shadow) {
        drawText(text, x - stringWidth(text) / 2, y, color, shadow);
    }

    void drawRightAligned(String text, int x, int y, int color, int shadow) {
        drawText(text, x - stringWidth(text), y, color, shadow);
    }

    /** Head-text effect 1: the text bobs up and down with the cycle, ringed in the shadow colour. */
    void drawTextOutlined(String text, int x, int y, int color, int shadow, int cycle) {
        int bob = Rasterizer3D.SINE[cycle * 64 & 2047] * 2 >> 16;
        for (int dx = -1; dx <= 1; dx++) {
            for (int dy = -1; dy <= 1; dy++) {
                if (dx != 0 || dy != 0) {
                    drawEffect(text, x + dx, y + dy + bob, shadow, -1, 0, 0, 0);
                }
            }
        }
        drawEffect(text, x, y + bob, color, -1, 0, 0, 0);
    }

    /** Head-text effect 2: each glyph sways sideways, a wave running along the text with the cycle. */
    void drawTextSlanted(String text, int x, int y, int color, int shadow, int cycle) {
        drawEffect(text, x, y, color, shadow, cycle, 2, 0);
    }

    /** Head-text effect 3: each glyph jumps up and down, less as the text's remaining time runs out. */
    void drawTextPulsing(String text, int x, int y, int color, int shadow, int cycle, int remaining) {
        drawEffect(text, x, y, color, shadow, cycle, 0, Math.max(0, Math.min(remaining, 150)) * 3 / 150);
    }

    /**
     * Text wrapped at width into the box (x, y, width, height); horizontal 0 left, 1 centre, 2
     * right; vertical 0 top, 1 middle, 2 bottom; lineSpacing 0 means lineHeight.
     */
    void drawLines(String text, int x, int y, int width, int height, int color, int shadow, int horizontal,
            int vertical, int lineSpacing) {
        if (text == null) {
            return;
        }
        int spacing = lineSpacing == 0 ? lineHeight : lineSpacing;
        java.util.List<String> lines = wrap(text, width);
        int top = y;
        if (vertical == 1) {
            top = y + (height - lines.size() * spacing) / 2;
        } else if (vertical == 2) {
            top = y + height - lines.size() * spacing;
        }
        for (int i = 0; i < lines.size(); i++) {
            String line = lines.get(i);
            int left = x;
            if (horizontal == 1) {
                left = x + (width - stringWidth(line)) / 2;
            } else if (horizontal == 2) {
                left = x + width - stringWidth(line);
            }
            drawText(line, left, top + ascent + i * spacing, color, shadow);
        }
    }

    /**
     * Draws the glyphs from baseline (x, y), following <col=rrggbb> and </col>. With cycle
     * effects, glyph i moves sideways by sway * sin and up and down by jump * sin of a phase
     * that runs along the text and with the cycle.
     */
    private void drawEffect(String text, int x, int y, int color, int shadow, int cycle, int sway, int jump) {
        if (text == null) {
            return;
        }
        int current = color;
        int penX = x;
        int index = 0;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '<') {
                int end = text.indexOf('>', i);
                if (end > i) {
                    String tag = text.substring(i + 1, end);
                    if (tag.startsWith("col=")) {
                        try {
                            current = Integer.parseInt(tag.substring(4), 16);
                        } catch (NumberFormatException e) {
                            current = color;
                        }
                    } else if (tag.equals("/col")) {
                        current = color;
                    }
                    i = end;
                    continue;
                }
            }
            int code = code(c);
            int phase = (cycle * 32 + index * 256) & 2047;
            int dx = sway * Rasterizer3D.SINE[phase] >> 16;
            int dy = jump * Rasterizer3D.SINE[phase] >> 16;
            if (shadow != -1) {
                drawGlyph(code, penX + dx + 1, y + dy + 1, shadow);
            }
            drawGlyph(code, penX + dx, y + dy, current);
            penX += advances[code];
            index++;
        }
    }

    private void drawGlyph(int code, int x, int baseline, int color) {
        int left = x + glyphX[code];
        int top = baseline - ascent + glyphY[code];
        int width = glyphWidths[code];
        int height = glyphHeights[code];
        if (glyphs == null || glyphs[code] == null) {
            Rasterizer2D.fillRect(left, top, width, height, color);
            return;
        }
        byte[] ink = glyphs[code];
        for (int row = 0; row < height; row++) {
            for (int column = 0; column < width; column++) {
                if (ink[column + row * width] != 0) {
                    Rasterizer2D.fillRect(left + column, top + row, 1, 1, color);
                }
            }
        }
    }

    /** The cp1252 code of each visible character (tags left out). */
    private static java.util.List<Integer> codes(String text) {
        java.util.List<Integer> codes = new java.util.ArrayList<>();
        boolean inTag = false;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '<') {
                inTag = true;
            } else if (c == '>' && inTag) {
                inTag = false;
            } else if (!inTag) {
                codes.add(code(c));
            }
        }
        return codes;
    }

    private static int code(char c) {
        if (c < 128 || c >= 160 && c < 256) {
            return c;
        }
        byte[] bytes = String.valueOf(c).getBytes(java.nio.charset.Charset.forName("windows-1252"));
        return bytes.length == 1 ? bytes[0] & 255 : '?';
    }

    private java.util.List<String> wrap(String text, int maxWidth) {
        java.util.List<String> lines = new java.util.ArrayList<>();
        for (String paragraph : text.split("<br>", -1)) {
            StringBuilder line = new StringBuilder();
            for (String word : paragraph.split(" ")) {
                String candidate = line.length() == 0 ? word : line + " " + word;
                if (line.length() > 0 && maxWidth > 0 && stringWidth(candidate) > maxWidth) {
                    lines.add(line.toString());
                    line = new StringBuilder(word);
                } else {
                    line = new StringBuilder(candidate);
                }
            }
            lines.add(line.toString());
        }
        return lines;
    }
}
