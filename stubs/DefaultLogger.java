// Stands in for the renderer: the back buffer kept in a BufferedImage whose pixel array is the
// one drawn into.
import java.awt.Component;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;

public final class DefaultLogger extends Logger {

    private BufferedImage image;

    @Override
    void initialize(int width, int height, Component component, int guard) {
        this.width = width;
        this.height = height;
        image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        pixels = ((DataBufferInt) image.getRaster().getDataBuffer()).getData();
        restore((byte) 0);
    }

    @Override
    void draw(Graphics graphics, int x, int y, byte guard) {
        graphics.drawImage(image, x, y, null);
    }
}
