// Stands in for the renderer: an RGB sprite (pixels, size) and its drawing onto the current
// Rasterizer2D target. Pixel value 0 is transparent.
public class Model2 extends CacheNode {

    int[] pixels;
    int width;
    int height;

    Model2(int width, int height) {
        this.width = width;
        this.height = height;
        this.pixels = new int[width * height];
    }

    /** Makes this sprite the Rasterizer2D target. */
    void setAsRasterTarget() {
        Rasterizer2D.setRaster(pixels, width, height);
    }

    void draw(int x, int y) {
        drawAlpha(x, y, 256);
    }

    /** alpha runs from 0 (invisible) to 256 (opaque). */
    void drawAlpha(int x, int y, int alpha) {
        drawScaledAlpha(x, y, width, height, alpha);
    }

    void drawScaled(int x, int y, int drawWidth, int drawHeight) {
        drawScaledAlpha(x, y, drawWidth, drawHeight, 256);
    }

    void drawScaledAlpha(int x, int y, int drawWidth, int drawHeight, int alpha) {
        if (drawWidth <= 0 || drawHeight <= 0) {
            return;
        }
        for (int row = 0; row < drawHeight; row++) {
            for (int column = 0; column < drawWidth; column++) {
                int color = pixels[column * width / drawWidth + row * height / drawHeight * width];
                if (color != 0) {
                    Rasterizer2D.fillRectAlpha(x + column, y + row, 1, 1, color, alpha);
                }
            }
        }
    }

    /**
     * Drawn only where the mask sprite is opaque. The mask lies over the current clip with its
     * frame's top left at the clip's top left (the minimap shape over the minimap).
     */
    void drawAt(SequenceCache mask, int x, int y) {
        for (int row = 0; row < height; row++) {
            for (int column = 0; column < width; column++) {
                int color = pixels[column + row * width];
                int maskX = x + column - Rasterizer2D.clipLeft - mask.offsetX;
                int maskY = y + row - Rasterizer2D.clipTop - mask.offsetY;
                if (color != 0 && maskX >= 0 && maskY >= 0 && maskX < mask.width && maskY < mask.height
                        && mask.pixels[maskX + maskY * mask.width] != 0) {
                    Rasterizer2D.fillRect(x + column, y + row, 1, 1, color);
                }
            }
        }
    }

    /** Drawn turned by angle (2048 a turn) about its centre, placed at (centerX, centerY); scale 4096 is 1:1. */
    void drawRotatedScaled(int centerX, int centerY, int angle, int scale) {
        if (scale <= 0) {
            return;
        }
        int radius = (int) Math.ceil(Math.hypot(width, height) * scale / 8192.0) + 1;
        int sin = Rasterizer3D.SINE[angle & 2047];
        int cos = Rasterizer3D.COSINE[angle & 2047];
        for (int dy = -radius; dy <= radius; dy++) {
            for (int dx = -radius; dx <= radius; dx++) {
                // Back from the screen to the sprite: undo the turn, then the scale.
                long turnedX = (long) dx * cos + (long) dy * sin;
                long turnedY = (long) dy * cos - (long) dx * sin;
                int column = (int) Math.floorDiv(turnedX * 4096 / scale, 65536L) + width / 2;
                int row = (int) Math.floorDiv(turnedY * 4096 / scale, 65536L) + height / 2;
                if (column >= 0 && row >= 0 && column < width && row < height) {
                    int color = pixels[column + row * width];
                    if (color != 0) {
                        Rasterizer2D.fillRect(centerX + dx, centerY + dy, 1, 1, color);
                    }
                }
            }
        }
    }

    /**
     * Fills the box (x, y, drawWidth, drawHeight) from the sprite turned by angle about
     * (anchorX, anchorY), which lands on the box's centre; zoom 256 is 1:1 and more shows more
     * of the sprite. Row r of the box is drawn from rowStarts[r], rowWidths[r] pixels long (the
     * whole row when the arrays are null).
     */
    void drawRotated(int x, int y, int drawWidth, int drawHeight, int anchorX, int anchorY, int angle, int zoom,
            int[] rowStarts, int[] rowWidths) {
        int sin = Rasterizer3D.SINE[angle & 2047] * zoom / 256;
        int cos = Rasterizer3D.COSINE[angle & 2047] * zoom / 256;
        for (int row = 0; row < drawHeight; row++) {
            int start = null == rowStarts ? 0 : rowStarts[row];
            int end = null == rowWidths ? drawWidth : start + rowWidths[row];
            int dy = row - drawHeight / 2;
            for (int column = start; column < end; column++) {
                int dx = column - drawWidth / 2;
                int spriteX = anchorX + (int) Math.floorDiv((long) dx * cos + (long) dy * sin, 65536L);
                int spriteY = anchorY + (int) Math.floorDiv((long) dy * cos - (long) dx * sin, 65536L);
                if (spriteX >= 0 && spriteY >= 0 && spriteX < width && spriteY < height) {
                    int color = pixels[spriteX + spriteY * width];
                    if (color != 0) {
                        Rasterizer2D.fillRect(x + column, y + row, 1, 1, color);
                    }
                }
            }
        }
    }

    /** Flips the sprite left to right. */
    void mirror() {
        for (int row = 0; row < height; row++) {
            for (int left = 0, right = width - 1; left < right; left++, right--) {
                int swap = pixels[left + row * width];
                pixels[left + row * width] = pixels[right + row * width];
                pixels[right + row * width] = swap;
            }
        }
    }

    /** Flips the sprite top to bottom. */
    void flipVertically() {
        for (int top = 0, bottom = height - 1; top < bottom; top++, bottom--) {
            for (int column = 0; column < width; column++) {
                int swap = pixels[column + top * width];
                pixels[column + top * width] = pixels[column + bottom * width];
                pixels[column + bottom * width] = swap;
            }
        }
    }

    /** Grows the sprite by the given border on every side. */
    void pad(int border) {
        int newWidth = width + 2 * border;
        int newHeight = height + 2 * border;
        int[] result = new int[newWidth * newHeight];
        for (int row = 0; row < height; row++) {
            System.arraycopy(pixels, row * width, result, border + (row + border) * newWidth, width);
        }
        pixels = result;
        width = newWidth;
        height = newHeight;
    }

    /** Colours every transparent pixel next to an opaque one. */
    void outline(int color) {
        int[] result = pixels.clone();
        for (int row = 0; row < height; row++) {
            for (int column = 0; column < width; column++) {
                int index = column + row * width;
                if (pixels[index] == 0 && (column > 0 && pixels[index - 1] != 0
                        || column < width - 1 && pixels[index + 1] != 0
                        || row > 0 && pixels[index - width] != 0
                        || row < height - 1 && pixels[index + width] != 0)) {
                    result[index] = color;
                }
            }
        }
        pixels = result;
    }

    /** Colours every transparent pixel below and right of an opaque one. */
    void shadow(int color) {
        for (int row = height - 1; row > 0; row--) {
            for (int column = width - 1; column > 0; column--) {
                int index = column + row * width;
                if (pixels[index] == 0 && pixels[index - 1 - width] != 0) {
                    pixels[index] = color;
                }
            }
        }
    }

    /** The widget code's name for shadow (its cache key calls this value the shadow colour). */
    void recolor(int color) {
        shadow(color);
    }
}
