import java.awt.Component;

/**
 * An audio player made by EntityRenderer.createRasterizer (the names there are not about
 * drawing): it pulls 256-frame blocks from its sound source into mixBuffer,
 * clips them to 16 bits and writes them to its device. This base class is the silent player
 * used when no device can be opened: it takes blocks at the output rate and drops them.
 */
public class Rasterizer {

    /** The player thread shared by the players of both slots, when Config.threadPriority > 0. */
    static RasterCache sharedCache;
    /** Mixing block: 256 ints per channel. */
    int[] mixBuffer;
    /** Requested buffer size in samples, read as bufferSize * -1863508557. */
    int bufferSize;
    /** Device buffer size in samples, read as capacity * 1868238421. */
    int capacity;
    /** The component (the canvas) whose window owns the device. */
    Component component;
    /** The root of the sound tree this player plays, or null while nothing is attached. */
    SoundSource source;
    /** The silent device's clock: when it opened, and how many frames it has taken since. */
    long openedAt;
    long framesWritten;

    /** Ties the player to the component (the canvas) whose window owns the device. */
    void attach(Component component) {
        this.component = component;
    }

    /** Opens the device with a buffer of the given number of samples. */
    void setCapacity(int samples) {
        this.openedAt = System.nanoTime();
        this.framesWritten = 0L;
    }

    synchronized void setSource(SoundSource source) {
        this.source = source;
    }

    /** Frames the device holds that it has not played yet. */
    int buffered() {
        // Frames played = elapsed ns * rate / 10^9, computed in long: 0.5 s at 22050 Hz is 11025
        // frames.
        long played = (System.nanoTime() - this.openedAt) * (SoundConfig.sampleRate * -2052362179) / 1000000000L;
        // Clamped at 0 once the clock has passed everything written.
        return (int) Math.max(0L, this.framesWritten - played);
    }

    /** Hands one block of 16-bit samples (frames interleaved when stereo) to the device. */
    void write(int[] samples, int frames) {
        long played = (System.nanoTime() - this.openedAt) * (SoundConfig.sampleRate * -2052362179) / 1000000000L;
        // If the device ran dry, writing restarts from now rather than catching up. Written 1000,
        // played 1500, a block of 256 gives 1756.
        this.framesWritten = Math.max(this.framesWritten, played) + frames;
    }

    /** Closes the device; the player takes no more blocks. */
    void close() {
        this.source = null;
    }

    /**
     * Keeps the device filled to the requested buffer size: each block is mixed from the source,
     * clipped to 16 bits and written.
     */
    synchronized void process() {
        if (this.source == null) {
            return;
        }
        // Leaves one block of room so the last block fits. Capacity 2048 gives a target of at most
        // 1792.
        int target = Math.min(this.bufferSize * -1863508557, this.capacity * 1868238421 - 256);
        // Rechecked each block because close is not synchronized and can clear the source during
        // this loop.
        while (this.source != null && buffered() < target) {
            // Cleared so nothing from the previous block remains.
            java.util.Arrays.fill(this.mixBuffer, 0);
            this.source.mixSamples(this.mixBuffer, 0, 256);
            for (int i = 0; i < this.mixBuffer.length; ++i) {
                int sample = this.mixBuffer[i];
                // True exactly when the sample is outside -32768..32767, because adding 32768 maps
                // that range to 0..65535.
                if ((sample + 32768 & ~0xffff) != 0) {
                    // sample >> 31 is 0 or -1, so XOR with 32767 gives 32767 on overflow and
                    // -32768 on underflow.
                    sample = sample >> 31 ^ 32767;
                }
                this.mixBuffer[i] = sample;
            }
            // mixBuffer holds 256 ints per channel, so in stereo this is 256 interleaved frames.
            write(this.mixBuffer, 256);
        }
    }
}
