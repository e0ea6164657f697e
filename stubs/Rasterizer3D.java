// Stands in for the renderer: the 3D rasterizer's state (projection centre, clip, sine and cosine
// tables, texture provider) and its triangle fill. Not rebuilt.
public class Rasterizer3D {

    /** 2048 angle units per turn, values scaled by 65536. */
    static final int[] SINE = new int[2048];
    static final int[] COSINE = new int[2048];
    /** The texture provider; its animation is advanced once per frame. */
    static EntityFlags provider;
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

    /** Flat fill of one triangle, corners given as y1, y2, y3 then x1, x2, x3. */
    static void fillTriangle(int y1, int y2, int y3, int x1, int x2, int x3, int color) {
        throw new UnsupportedOperationException();
    }
}
