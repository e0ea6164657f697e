// Stands in for the renderer: a font. Text layout uses its widths and line height; tags such as
// <col=ff0000> take no width. Not rebuilt: every glyph is the same width and drawing is plain.
public class Bitmap extends CacheNode {

    /** Pixels from one baseline to the next. */
    int lineHeight;
    /** Width of every glyph. */
    int glyphWidth;

    Bitmap(int glyphWidth, int lineHeight) {
        this.glyphWidth = glyphWidth;
        this.lineHeight = lineHeight;
    }

    /** Width of the text in pixels, tags left out. */
    int stringWidth(String text) {
        if (text == null) {
            return 0;
        }
        return glyphWidth * visibleLength(text);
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
        throw new UnsupportedOperationException();
    }

    void drawTextCentered(String text, int x, int y, int color, int shadow) {
        drawText(text, x - stringWidth(text) / 2, y, color, shadow);
    }

    void drawRightAligned(String text, int x, int y, int color, int shadow) {
        drawText(text, x - stringWidth(text), y, color, shadow);
    }

    /** Head-text effect 1 of EntityRenderer.drawEntities, animated by the cycle. */
    void drawTextOutlined(String text, int x, int y, int color, int shadow, int cycle) {
        throw new UnsupportedOperationException();
    }

    /** Head-text effect 2, animated by the cycle. */
    void drawTextSlanted(String text, int x, int y, int color, int shadow, int cycle) {
        throw new UnsupportedOperationException();
    }

    /** Head-text effect 3, animated by the cycle and the text's remaining time. */
    void drawTextPulsing(String text, int x, int y, int color, int shadow, int cycle, int remaining) {
        throw new UnsupportedOperationException();
    }

    /**
     * Text wrapped at width into the box (x, y, width, height); horizontal 0 left, 1 centre, 2
     * right; vertical 0 top, 1 middle, 2 bottom; lineSpacing 0 means lineHeight.
     */
    void drawLines(String text, int x, int y, int width, int height, int color, int shadow, int horizontal,
            int vertical, int lineSpacing) {
        throw new UnsupportedOperationException();
    }

    private static int visibleLength(String text) {
        int length = 0;
        boolean inTag = false;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '<') {
                inTag = true;
            } else if (c == '>') {
                inTag = false;
            } else if (!inTag) {
                length++;
            }
        }
        return length;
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
