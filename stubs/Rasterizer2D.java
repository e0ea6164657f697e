// Stands in for the renderer: the 2D pixel drawing of the game client (clip, rectangles, lines,
// masks) on the current target pixel array: a plain version good enough to draw with.
public class Rasterizer2D {

    static int[] pixels;
    static int width;
    static int height;
    static int clipLeft;
    static int clipTop;
    static int clipRight;
    static int clipBottom;

    /** Makes the array the drawing target and resets the clip to all of it. */
    static void setRaster(int[] target, int targetWidth, int targetHeight) {
        pixels = target;
        width = targetWidth;
        height = targetHeight;
        setClip(0, 0, targetWidth, targetHeight);
    }

    static void clearRaster() {
        java.util.Arrays.fill(pixels, 0, width * height, 0);
    }

    static void copyClip(int[] clip) {
        clip[0] = clipLeft;
        clip[1] = clipTop;
        clip[2] = clipRight;
        clip[3] = clipBottom;
    }

    static void restoreClip(int[] clip) {
        clipLeft = clip[0];
        clipTop = clip[1];
        clipRight = clip[2];
        clipBottom = clip[3];
    }

    /** Clip to left..right-1, top..bottom-1, bounded by the target. */
    static void setClip(int left, int top, int right, int bottom) {
        clipLeft = Math.max(left, 0);
        clipTop = Math.max(top, 0);
        clipRight = Math.min(right, width);
        clipBottom = Math.min(bottom, height);
    }

    /** Like setClip, but never widens the current clip. */
    static void setClipWithin(int left, int top, int right, int bottom) {
        clipLeft = Math.max(left, clipLeft);
        clipTop = Math.max(top, clipTop);
        clipRight = Math.min(right, clipRight);
        clipBottom = Math.min(bottom, clipBottom);
    }

    static void fillRect(int x, int y, int w, int h, int color) {
        fillRectAlpha(x, y, w, h, color, 256);
    }

    /** alpha runs from 0 (invisible) to 256 (opaque). */
    static void fillRectAlpha(int x, int y, int w, int h, int color, int alpha) {
        int x0 = Math.max(x, clipLeft);
        int y0 = Math.max(y, clipTop);
        int x1 = Math.min(x + w, clipRight);
        int y1 = Math.min(y + h, clipBottom);
        for (int py = y0; py < y1; py++) {
            for (int px = x0; px < x1; px++) {
                plot(px, py, color, alpha);
            }
        }
    }

    static void drawRect(int x, int y, int w, int h, int color) {
        drawRectAlpha(x, y, w, h, color, 256);
    }

    static void drawRectAlpha(int x, int y, int w, int h, int color, int alpha) {
        fillRectAlpha(x, y, w, 1, color, alpha);
        fillRectAlpha(x, y + h - 1, w, 1, color, alpha);
        fillRectAlpha(x, y + 1, 1, h - 2, color, alpha);
        fillRectAlpha(x + w - 1, y + 1, 1, h - 2, color, alpha);
    }

    static void drawHorizontalLine(int x, int y, int length, int color) {
        fillRect(x, y, length, 1, color);
    }

    static void drawVerticalLine(int x, int y, int length, int color) {
        fillRect(x, y, 1, length, color);
    }

    static void drawLine(int x0, int y0, int x1, int y1, int color) {
        int steps = Math.max(Math.abs(x1 - x0), Math.abs(y1 - y0));
        for (int i = 0; i <= steps; i++) {
            int px = steps == 0 ? x0 : x0 + (x1 - x0) * i / steps;
            int py = steps == 0 ? y0 : y0 + (y1 - y0) * i / steps;
            if (px >= clipLeft && px < clipRight && py >= clipTop && py < clipBottom) {
                plot(px, py, color, 256);
            }
        }
    }

    /** Fills row r of the mask from x + starts[r], widths[r] pixels long. */
    static void fillMask(int x, int y, int color, int[] starts, int[] widths) {
        for (int row = 0; row < starts.length && row < widths.length; row++) {
            fillRect(x + starts[row], y + row, widths[row], 1, color);
        }
    }

    private static void plot(int x, int y, int color, int alpha) {
        int index = x + y * width;
        if (alpha >= 256) {
            pixels[index] = color;
            return;
        }
        int old = pixels[index];
        int rb = ((color & 0xff00ff) * alpha + (old & 0xff00ff) * (256 - alpha)) >> 8 & 0xff00ff;
        int g = ((color & 0xff00) * alpha + (old & 0xff00) * (256 - alpha)) >> 8 & 0xff00;
        pixels[index] = rb | g;
    }
}
