/**
 * Reads the "Continue" bit of a widget's settings word: bit 0. Bits 1..10 enable the widget's
 * options 0..9 (EntityRenderer.getOptionText).
 */
public class ContinueFlags {

    static boolean isContinuable(int settings, int guard) {
        // Only bit 0 is tested: settings 3 gives true, settings 2 gives false.
        return (settings & 0x1) != 0;
    }
}
