import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * A random-access file that may not grow past a length cap; writes that would pass it throw
 * EOFException. The static side holds the audio output sample rate.
 */
public class SoundConfig {

    /**
     * The output sample rate; read as sampleRate * -2052362179.
     */
    static int sampleRate;

    final RandomAccessFile file;
    final long maxLength;
    long position;

    public SoundConfig(File file, String mode, long maxLength) throws IOException {
        this.file = new RandomAccessFile(file, mode);
        this.maxLength = maxLength;
        this.position = 0L;
    }

    /**
     * position must follow the file pointer, because the length cap in write is checked against
     * it.
     */
    void seek(long position) throws IOException {
        file.seek(position);
        this.position = position;
    }

    void write(byte[] data, int offset, int length) throws IOException {
        // A write that would pass the cap writes none of its bytes and leaves the file at the cap.
        if (position + length > maxLength) {
            file.seek(maxLength);
            position = maxLength;
            throw new EOFException();
        }
        file.write(data, offset, length);
        position += length;
    }

    /**
     * Reads up to length bytes; returns how many came, or -1 at the end of the file.
     */
    int read(byte[] data, int offset, int length) throws IOException {
        int read = file.read(data, offset, length);
        // The -1 end-of-file result must not move the tracked position.
        if (read > 0) {
            position += read;
        }
        return read;
    }

    long length() throws IOException {
        return file.length();
    }

    void close() throws IOException {
        file.close();
    }
}
