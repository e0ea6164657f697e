/**
 * The decoder ColorDefinition.createDecoder makes: one that adds nothing to Decoder.
 */
public class NullDecoder extends Decoder {
}
