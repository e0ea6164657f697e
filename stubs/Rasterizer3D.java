// Stands in for the renderer: the 3D rasterizer's state (projection centre, clip, sine and cosine
// tables, texture provider) and its triangle fill.
public class Rasterizer3D {

    /** 2048 angle units per turn, values scaled by 65536. */
    static final int[] SINE = new int[2048];
    static final int[] COSINE = new int[2048];
    /** The texture provider; its animation is advanced once per frame. */
    static EntityFlags provider = new EntityFlags();
    /** RGB of every HSL16 colour (hue 6 bits, saturation 3 bits, lightness 7 bits). */
    static final int[] colorPalette = new int[65536];
    /** Transparency of the next triangles, 0 opaque to 255 invisible. */
    static int alpha;
    /** False while drawing into a small off-screen sprite, where nothing needs clipping. */
    static boolean clipEnabled = true;
    static int centerX;
    static int centerY;
    /** Set by prepareTriangle when a triangle's corners leave the clip. */
    static boolean clipTriangle;

    static {
        for (int angle = 0; angle < 2048; angle++) {
            SINE[angle] = (int) (65536.0 * Math.sin(angle * Math.PI / 1024.0));
            COSINE[angle] = (int) (65536.0 * Math.cos(angle * Math.PI / 1024.0));
        }
        for (int hsl = 0; hsl < 65536; hsl++) {
            colorPalette[hsl] = hslToRgb(hsl);
        }
    }

    static int hslToRgb(int hsl) {
        double hue = (hsl >> 10 & 63) / 64.0 + 1 / 128.0;
        double saturation = (hsl >> 7 & 7) / 8.0 + 1 / 16.0;
        double lightness = (hsl & 127) / 128.0;
        double q = lightness < 0.5 ? lightness * (1 + saturation) : lightness + saturation - lightness * saturation;
        double p = 2 * lightness - q;
        int red = (int) (256 * channel(p, q, hue + 1 / 3.0));
        int green = (int) (256 * channel(p, q, hue));
        int blue = (int) (256 * channel(p, q, hue - 1 / 3.0));
        int rgb = Math.min(red, 255) << 16 | Math.min(green, 255) << 8 | Math.min(blue, 255);
        return rgb == 0 ? 1 : rgb;
    }

    private static double channel(double p, double q, double t) {
        t = t < 0 ? t + 1 : t > 1 ? t - 1 : t;
        if (6 * t < 1) {
            return p + (q - p) * 6 * t;
        }
        if (2 * t < 1) {
            return q;
        }
        if (3 * t < 2) {
            return p + (q - p) * (2 / 3.0 - t) * 6;
        }
        return p;
    }

    /** Takes the 2D clip as the 3D viewport, centred in it. */
    static void syncClip() {
        resetCenter();
    }

    static void setCenter(int x, int y) {
        centerX = x - Rasterizer2D.clipLeft;
        centerY = y - Rasterizer2D.clipTop;
    }

    static void resetCenter() {
        centerX = (Rasterizer2D.clipRight - Rasterizer2D.clipLeft) / 2;
        centerY = (Rasterizer2D.clipBottom - Rasterizer2D.clipTop) / 2;
    }

    static void prepareTriangle(int x1, int x2, int x3) {
        int width = Rasterizer2D.clipRight - Rasterizer2D.clipLeft;
        clipTriangle = x1 < 0 || x2 < 0 || x3 < 0 || x1 > width || x2 > width || x3 > width;
    }

    /**
     * Flat fill of one triangle, corners given as y1, y2, y3 then x1, x2, x3, relative to the
     * clip's top left; pixels outside the 2D clip are left alone. color is RGB.
     */
    static void fillTriangle(int y1, int y2, int y3, int x1, int x2, int x3, int color) {
        int left = Rasterizer2D.clipLeft;
        int top = Rasterizer2D.clipTop;
        int minY = Math.max(Math.min(y1, Math.min(y2, y3)) + top, Rasterizer2D.clipTop);
        int maxY = Math.min(Math.max(y1, Math.max(y2, y3)) + top, Rasterizer2D.clipBottom - 1);
        int opacity = 256 - alpha;
        for (int y = minY; y <= maxY; y++) {
            // Each row crosses the triangle between the two edges it meets; a pixel is inside
            // when its centre lies at or right of the start and left of the end.
            double row = y - top + 0.5;
            double start = Double.MAX_VALUE;
            double end = -Double.MAX_VALUE;
            int[] xs = {x1, x2, x3};
            int[] ys = {y1, y2, y3};
            for (int edge = 0; edge < 3; edge++) {
                int ax = xs[edge], ay = ys[edge], bx = xs[(edge + 1) % 3], by = ys[(edge + 1) % 3];
                if (ay == by || row < Math.min(ay, by) || row > Math.max(ay, by)) {
                    continue;
                }
                double cross = ax + (row - ay) * (bx - ax) / (by - ay);
                start = Math.min(start, cross);
                end = Math.max(end, cross);
            }
            if (start > end) {
                continue;
            }
            int from = Math.max((int) Math.ceil(start - 0.5) + left, Rasterizer2D.clipLeft);
            int to = Math.min((int) Math.ceil(end - 0.5) + left, Rasterizer2D.clipRight);
            if (to > from) {
                Rasterizer2D.fillRectAlpha(from, y, to - from, 1, color, opacity);
            }
        }
    }
}
