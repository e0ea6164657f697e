/**
 * One track of a sound effect: its record in the effect file, and its synthesis at 22050 Hz.
 * start and length are in milliseconds. The record is: u8 waveform (1 square, 2 sine, 3 saw,
 * 4 noise; never 0), u16 frequency in Hz, u8 volume (255 is full scale), u16 start, u16 length.
 */
public class SoundTrack {

    int waveform;
    int frequency;
    int volume;
    int start;
    int length;

    void readFrom(PacketBuffer buffer) {
        this.waveform = buffer.readUnsignedByte(-1716897381);
        this.frequency = buffer.readUnsignedShort((byte) 95);
        this.volume = buffer.readUnsignedByte(-1716897381);
        this.start = buffer.readUnsignedShort((byte) 95);
        this.length = buffer.readUnsignedShort((byte) 95);
    }

    /**
     * count samples of the waveform at about +-32767 times volume / 255, fading out linearly over
     * the track's last tenth so it ends without a click.
     */
    int[] renderSamples(int count, int lengthMs) {
        int[] samples = new int[count];
        // Volume 255 gives 32767; volume 128 gives 32767 * 128 / 255 = 16447.
        int amplitude = 32767 * this.volume / 255;
        // At least 1, so the fade division is safe for short tracks; 50 samples fade over the last
        // 5.
        int fade = Math.max(1, count / 10);
        // Seeded by frequency, so the same noise track renders the same samples every time.
        java.util.Random noise = new java.util.Random(this.frequency);
        for (int i = 0; i < count; ++i) {
            // Fraction of the current cycle, 0 up to 1.
            double phase = (double) i * this.frequency / SoundEffect.sampleRate % 1.0;
            double value;
            if (this.waveform == 1) {
                value = phase < 0.5 ? 1.0 : -1.0;
            } else if (this.waveform == 2) {
                value = Math.sin(phase * 2.0 * Math.PI);
            } else if (this.waveform == 3) {
                value = phase * 2.0 - 1.0;
            } else {
                value = noise.nextDouble() * 2.0 - 1.0;
            }
            // With count 100 and fade 10, sample 91 is at 9/10 and the last sample at 1/10 of the
            // amplitude.
            int level = count - i < fade ? amplitude * (count - i) / fade : amplitude;
            samples[i] = (int) (value * level);
        }
        return samples;
    }
}
