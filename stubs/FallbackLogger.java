// Stands in for the renderer: the back buffer for when a BufferedImage cannot be made, shown
// through a MemoryImageSource over the pixel array.
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.DirectColorModel;
import java.awt.image.MemoryImageSource;

public final class FallbackLogger extends Logger {

    private MemoryImageSource source;
    private Image image;

    @Override
    void initialize(int width, int height, Component component, int guard) {
        this.width = width;
        this.height = height;
        pixels = new int[width * height];
        source = new MemoryImageSource(width, height, new DirectColorModel(32, 0xff0000, 0xff00, 0xff), pixels, 0,
                width);
        source.setAnimated(true);
        image = component.createImage(source);
        restore((byte) 0);
    }

    @Override
    void draw(Graphics graphics, int x, int y, byte guard) {
        source.newPixels();
        graphics.drawImage(image, x, y, null);
    }
}
