/**
 * Base of the decoders ColorDefinition.createDecoder makes. Also holds the full frame width of
 * the sprite file last decoded by Drawing.decodeSprites, read as fullWidth * -236840859.
 */
public class Decoder {

    /**
     * decodeSprites stores it multiplied by 267835757.
     */
    static int fullWidth;
}
