/** The audio thread: it keeps the players of slots 0 and 1 filled and writing. */
public class RasterCache implements Runnable {

    /** Owner of the thread, passed to createRasterizer. */
    Engine owner;
    Rasterizer[] slots = new Rasterizer[2];

    /** Every 10 ms, tops up each player's device buffer from its sound source. */
    @Override
    public void run() {
        while (true) {
            // Slots are read on every pass, so a player placed in a slot starts within about 10
            // ms.
            for (int slot = 0; slot < this.slots.length; ++slot) {
                Rasterizer player = this.slots[slot];
                if (player != null) {
                    player.process();
                }
            }
            try {
                Thread.sleep(10L);
            } catch (InterruptedException e) {
                // An interrupt is the only way out of this loop. It ends the thread.
                return;
            }
        }
    }
}
