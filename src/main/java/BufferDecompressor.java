import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.SequenceInputStream;

import org.apache.commons.compress.compressors.bzip2.BZip2CompressorInputStream;

/**
 * bzip2 for containers of type 1. The stored stream lacks the four-byte "BZh" + block size header,
 * so one is put back in front before decoding.
 */
public class BufferDecompressor {

    /**
     * '9' names the largest bzip2 block size, so any block size used when compressing decodes.
     */
    static final byte[] HEADER = {'B', 'Z', 'h', '9'};

    /**
     * Decodes inLength bytes of input starting at offset into the first outLength bytes of output.
     * Throws when the stream is damaged or holds fewer bytes than outLength.
     */
    public static int decompress(byte[] output, int outLength, byte[] input, int inLength, int offset) {
        // The header is read first, then inLength bytes of input from offset; the stored bytes are
        // not moved.
        InputStream stream = new SequenceInputStream(new ByteArrayInputStream(HEADER),
                new ByteArrayInputStream(input, offset, inLength));
        try (BZip2CompressorInputStream bzip = new BZip2CompressorInputStream(stream)) {
            int done = 0;
            // One read may return fewer bytes than asked for, so the loop runs until outLength
            // bytes have arrived.
            while (done < outLength) {
                int read = bzip.read(output, done, outLength - done);
                if (read < 0) {
                    // An early end throws instead of returning a partly filled output.
                    throw new RuntimeException("bzip2 stream ended after " + done + " of " + outLength + " bytes");
                }
                done += read;
            }
            return done;
        } catch (IOException e) {
            // I/O failures surface as unchecked exceptions.
            throw new RuntimeException(e);
        }
    }
}
