// Stands in for the renderer: the back buffer. The frame is drawn into its pixels (through
// Rasterizer2D) and then painted onto the game canvas.
import java.awt.Component;
import java.awt.Graphics;

public abstract class Logger {

    int[] pixels;
    int width;
    int height;

    /** Creates the buffer for a width x height frame shown on the component. */
    abstract void initialize(int width, int height, Component component, int guard);

    /** Paints the buffer onto the graphics at (x, y). */
    abstract void draw(Graphics graphics, int x, int y, byte guard);

    /** Makes the buffer the Rasterizer2D target again. */
    final void restore(byte guard) {
        Rasterizer2D.setRaster(pixels, width, height);
    }
}
