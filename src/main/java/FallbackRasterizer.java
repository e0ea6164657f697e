/**
 * The second kind of audio player, tried when no javax.sound line can be opened: it writes to the
 * machine's other audio device (AudioDevice), and fails like the primary one when there is none.
 */
public class FallbackRasterizer extends Rasterizer {

    Engine owner;
    int slot;
    AudioDevice device;

    FallbackRasterizer(Engine owner, int slot) {
        this.owner = owner;
        this.slot = slot;
    }

    @Override
    void setCapacity(int samples) {
        // The device is opened only here; buffered, write and close use it without a null check,
        // so this must run first.
        this.device = AudioDevice.open(this.slot, SoundConfig.sampleRate * -2052362179, VarpTable.stereo ? 2 : 1, samples);
    }

    @Override
    int buffered() {
        return this.device.buffered();
    }

    @Override
    void write(int[] samples, int frames) {
        this.device.write(samples, frames);
    }

    @Override
    void close() {
        super.close();
        this.device.close();
    }
}
