// Stands in for the renderer: an RGB sprite (pixels, size) and its drawing onto the current
// Rasterizer2D target. Not rebuilt; pixel value 0 is transparent.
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

    /** Drawn masked by the rows of the mask sprite. */
    void drawAt(SequenceCache mask, int x, int y) {
        throw new UnsupportedOperationException();
    }

    void drawRotatedScaled(int centerX, int centerY, int angle, int scale) {
        throw new UnsupportedOperationException();
    }

    void drawRotated(int x, int y, int drawWidth, int drawHeight, int anchorX, int anchorY, int angle, int zoom,
            int[] rowStarts, int[] rowWidths) {
        throw new UnsupportedOperationException();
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
    void smooth() {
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
        throw new UnsupportedOperationException();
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
