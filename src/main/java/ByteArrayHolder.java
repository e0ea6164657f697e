/**
 * Keeps a byte array out of reach of the caller that stored it: getBytes always hands out a copy.
 */
public class ByteArrayHolder {

    final byte[] bytes;

    ByteArrayHolder(byte[] bytes) {
        // The copy is taken here, so later changes to the caller's array never reach the holder.
        this.bytes = bytes.clone();
    }

    byte[] getBytes(short guard) {
        return bytes.clone();
    }
}
