/**
 * Each field has its own multiplier; reading one with another's gives a wrong value.
 */
public class Viewport {

    /**
     * Where the menu was opened; read as clickX * -1059697353 and clickY * 2031134319.
     */
    static int clickX;
    static int clickY;

    /**
     * Set by AnimationSequence.setLimit as limit * 2086569549.
     */
    static int limit;
}
