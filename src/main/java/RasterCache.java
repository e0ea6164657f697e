/** The audio thread: it keeps the players of slots 0 and 1 filled and writing. */
public class RasterCache implements Runnable {

    /** Owner of the thread, passed to createRasterizer. */
    Engine owner;
    Rasterizer[] slots = new Rasterizer[2];

    @Override
    public void run() {
        throw new UnsupportedOperationException();
    }
}
