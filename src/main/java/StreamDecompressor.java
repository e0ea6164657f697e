import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;

/**
 * gzip for containers of any type other than 0 and 1: one gzip member starting at the buffer's
 * position.
 */
public class StreamDecompressor {

    /**
     * Fills output from the gzip member at buffer's current position. Throws when the member is
     * damaged or holds fewer bytes than output.length.
     */
    public void decompress(PacketBuffer buffer, byte[] output, int guard) {
        // PacketBuffer keeps its offset multiplied; * 900571545 gives the position.
        int position = buffer.offset * 900571545;
        byte[] data = buffer.buffer;
        try (GZIPInputStream gzip = new GZIPInputStream(
                new ByteArrayInputStream(data, position, data.length - position))) {
            int done = 0;
            // read may return fewer bytes than asked, so this loops until output is full. An empty
            // output still reads the gzip header.
            while (done < output.length) {
                int read = gzip.read(output, done, output.length - done);
                // -1 means the member ended before output was full.
                if (read < 0) {
                    throw new RuntimeException("gzip member ended after " + done + " of " + output.length + " bytes");
                }
                done += read;
            }
        } catch (IOException e) {
            // Damaged data surfaces as an unchecked exception to the caller.
            throw new RuntimeException(e);
        }
    }
}
