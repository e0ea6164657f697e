import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.SourceDataLine;

/** The audio player that writes its 16-bit samples to a javax.sound line. */
public class PrimaryRasterizer extends Rasterizer {

    SourceDataLine line;
    byte[] bytes;
    int channels;

    /**
     * Opens the default line for 16-bit little-endian PCM at the output rate, mono or stereo as
     * VarpTable.stereo says, with a buffer of the given number of samples. Throws when no
     * such line exists.
     */
    @Override
    void setCapacity(int samples) {
        this.channels = VarpTable.stereo ? 2 : 1;
        // Signed 16-bit little-endian PCM: 2 bytes per sample per channel.
        AudioFormat format = new AudioFormat(SoundConfig.sampleRate * -2052362179, 16, this.channels, true, false);
        // Room for one 256-frame block, the block size process writes.
        this.bytes = new byte[256 * 2 * this.channels];
        try {
            this.line = AudioSystem.getSourceDataLine(format);
            // The line's buffer is in bytes: 2048 samples in stereo is 2048 * 2 * 2 = 8192 bytes.
            this.line.open(format, samples * 2 * this.channels);
        } catch (LineUnavailableException e) {
            // Rethrown unchecked because the overridden method declares no checked exception.
            throw new IllegalStateException(e);
        }
        this.line.start();
    }

    @Override
    int buffered() {
        // Bytes not yet played, converted back to frames.
        return (this.line.getBufferSize() - this.line.available()) / (2 * this.channels);
    }

    @Override
    void write(int[] samples, int frames) {
        int count = frames * this.channels;
        for (int i = 0; i < count; ++i) {
            // Low byte first (little-endian). Samples arrive already clipped to 16 bits by
            // process.
            this.bytes[i * 2] = (byte) samples[i];
            this.bytes[i * 2 + 1] = (byte) (samples[i] >> 8);
        }
        // SourceDataLine.write blocks until the line has taken all the bytes.
        this.line.write(this.bytes, 0, count * 2);
    }

    @Override
    void close() {
        super.close();
        this.line.close();
    }
}
