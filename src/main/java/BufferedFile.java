import java.io.EOFException;
import java.io.File;
import java.io.IOException;

/**
 * A cache file opened through a SoundConfig, with its own position. The read and write buffer
 * sizes the callers give are accepted, but every call goes straight to the file.
 */
public class BufferedFile {

    final SoundConfig file;
    long position;

    public BufferedFile(SoundConfig file, int readBufferSize, int writeBufferSize) throws IOException {
        this.file = file;
        this.position = 0L;
    }

    /**
     * Only the stored position changes; the file itself seeks at the next read or write.
     */
    void seek(long position) throws IOException {
        if (position < 0L) {
            throw new IOException("negative position " + position);
        }
        this.position = position;
    }

    long length() throws IOException {
        return file.length();
    }

    /**
     * Reads exactly length bytes, or throws EOFException.
     */
    void readFully(byte[] data, int offset, int length) throws IOException {
        // Seeking on every call means this object's own position alone decides where the read
        // starts.
        file.seek(position);
        int done = 0;
        while (done < length) {
            int read = file.read(data, offset + done, length - done);
            if (read < 0) {
                throw new EOFException();
            }
            done += read;
        }
        // The position advances only after every byte has arrived; on EOFException it stays where
        // it was.
        position += length;
    }

    void write(byte[] data, int offset, int length) throws IOException {
        file.seek(position);
        file.write(data, offset, length);
        // If the write throws, the position is left unchanged.
        position += length;
    }

    void close() throws IOException {
        file.close();
    }

    /**
     * The folder tried on the given attempt (0 to 3): attempts 0 and 1 lie in the home folder
     * under the first and the second cache name, attempts 2 and 3 likewise in the working folder.
     * The folder name is the game name, followed by "_" and the store name when that is not
     * empty.
     */
    static File findCacheDirectory(String gameName, String storeName, int attempt, int guard) {
        // From attempt 2 on, the path has no prefix, so it resolves against the working folder.
        String base = attempt < 2 ? CameraState.userHome : "";
        // With two names, attempts 0 and 2 use the first name and attempts 1 and 3 use the second.
        String cacheName = Drawing.cacheNames[attempt % Drawing.cacheNames.length];
        String folder = gameName;
        // A null or empty storeName gives just gameName; "game" with "x" gives "game_x".
        if (storeName != null && storeName.length() > 0) {
            folder = folder + "_" + storeName;
        }
        // userHome already ends with '/', so it is joined without a separator.
        return new File(base + cacheName + File.separatorChar + folder);
    }
}
