import java.io.File;
import java.io.RandomAccessFile;

public class FileChecks {

    /**
     * True when file opens for reading and writing. With rewrite set, its first byte is also read
     * and written back.
     */
    static boolean isAccessible(File file, boolean rewrite, int guard) {
        // Mode "rw" creates a missing file, so a missing file counts as accessible whenever it can
        // be created.
        try (RandomAccessFile access = new RandomAccessFile(file, "rw")) {
            if (rewrite) {
                int first = access.read();
                if (first >= 0) {
                    access.seek(0L);
                    access.write(first);
                }
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
