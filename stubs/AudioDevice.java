/*
 * Stand-in for the machine's audio device: it plays nothing, but takes 16-bit little-endian PCM
 * at the pace a device would and writes it to the WAV file named by the system property
 * audio.wav (slot 0; another slot n writes to that name plus "." + n). Without the setting there
 * is no device and open throws, as a missing device would.
 */
import java.io.IOException;
import java.io.RandomAccessFile;

public class AudioDevice {

    final RandomAccessFile file;
    final int rate;
    final int channels;
    final int bufferFrames;
    final long openedAt = System.nanoTime();
    long framesWritten;

    private AudioDevice(String name, int rate, int channels, int bufferFrames) throws IOException {
        this.file = new RandomAccessFile(name, "rw");
        this.file.setLength(0L);
        this.rate = rate;
        this.channels = channels;
        this.bufferFrames = bufferFrames;
        this.file.write(new byte[44]);
        writeHeader();
    }

    static AudioDevice open(int slot, int rate, int channels, int bufferFrames) {
        String name = System.getProperty("audio.wav");
        if (name == null) {
            throw new IllegalStateException("no audio device");
        }
        try {
            return new AudioDevice(slot == 0 ? name : name + "." + slot, rate, channels, bufferFrames);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Frames the device has played since it opened, by the clock. */
    long played() {
        return (System.nanoTime() - this.openedAt) * this.rate / 1000000000L;
    }

    /** Frames written but not played yet. */
    synchronized int buffered() {
        return (int) Math.max(0L, this.framesWritten - played());
    }

    /**
     * Appends the frames. Like a device that ran dry, it has played silence for the time no
     * frames came, so that silence goes into the file first.
     */
    synchronized void write(int[] samples, int frames) {
        try {
            long gap = played() - this.framesWritten;
            if (gap > 0) {
                this.file.write(new byte[(int) gap * 2 * this.channels]);
                this.framesWritten += gap;
            }
            byte[] bytes = new byte[frames * this.channels * 2];
            for (int i = 0; i < frames * this.channels; ++i) {
                bytes[i * 2] = (byte) samples[i];
                bytes[i * 2 + 1] = (byte) (samples[i] >> 8);
            }
            this.file.write(bytes);
            this.framesWritten += frames;
            writeHeader();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    synchronized void close() {
        try {
            this.file.close();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The RIFF header for the data written so far; the file position stays at the end. */
    private void writeHeader() throws IOException {
        int dataBytes = (int) (this.framesWritten * 2 * this.channels);
        java.nio.ByteBuffer header = java.nio.ByteBuffer.allocate(44).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        header.put("RIFF".getBytes()).putInt(36 + dataBytes).put("WAVE".getBytes());
        header.put("fmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) this.channels);
        header.putInt(this.rate).putInt(this.rate * this.channels * 2).putShort((short) (this.channels * 2)).putShort((short) 16);
        header.put("data".getBytes()).putInt(dataBytes);
        long end = this.file.getFilePointer();
        this.file.seek(0L);
        this.file.write(header.array());
        this.file.seek(end);
    }
}
