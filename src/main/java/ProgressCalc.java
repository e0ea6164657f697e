import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Fetches the bytes at a URL on a background thread; poll hands them over once they are in.
 */
public class ProgressCalc implements Runnable {

    private final URL url;
    private volatile boolean done;
    private volatile byte[] data;
    private volatile IOException error;

    ProgressCalc(Engine engine, URL url) {
        this.url = url;
        // The fetch is queued as soon as the object is made.
        engine.submit(this, 5, 0);
    }

    @Override
    public void run() {
        try (InputStream in = this.url.openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] chunk = new byte[4096];
            for (int n; (n = in.read(chunk)) != -1;) {
                out.write(chunk, 0, n);
            }
            // data and error are set before done, and all three are volatile. A poll that sees
            // done therefore also sees the bytes or the error.
            this.data = out.toByteArray();
        } catch (IOException e) {
            this.error = e;
        }
        // done is set after a failure too, so poll stops returning null.
        this.done = true;
    }

    /** null while the fetch runs; then the bytes, or the fetch's IOException. */
    byte[] poll(byte guard) throws IOException {
        if (!this.done) {
            return null;
        }
        if (this.error != null) {
            // The same exception is thrown on every poll after a failure.
            throw this.error;
        }
        return this.data;
    }
}
