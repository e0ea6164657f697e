/**
 * Container decoding, done by FileStore.decompressGroup. Also holds the font that hit splat numbers
 * are drawn with.
 */
public class Codec {

    static Bitmap font;

    /**
     * The guard is not read.
     */
    static byte[] decode(byte[] data, int guard) {
        return FileStore.decompressGroup(data);
    }
}
