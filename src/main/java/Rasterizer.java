import java.awt.Component;

/**
 * An audio player made by EntityRenderer.createRasterizer (the names there are not about
 * drawing): it pulls 256-frame blocks from its sound source into pixels (the mixing block),
 * clips them to 16 bits and writes them to its device. This base class is the silent player
 * used when no device can be opened.
 */
public class Rasterizer {

    /** The player thread shared by the players of both slots, when Config.cacheLimit > 0. */
    static RasterCache sharedCache;
    /** Mixing block: 256 ints per channel. */
    int[] pixels;
    /** Requested buffer size in samples, read as width * -1863508557. */
    int width;
    /** Device buffer size in samples, read as capacity * 1868238421. */
    int capacity;

    /** Ties the player to the component (the canvas) whose window owns the device. */
    void attach(Component component) {
    }

    /** Opens the device with a buffer of the given number of samples. */
    void setCapacity(int samples) {
    }
}
