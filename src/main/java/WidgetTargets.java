/**
 * Reads the spell-target bits of a widget's settings word: bits 11..16, one per kind of target
 * a selected spell or item may be used on.
 */
public class WidgetTargets {

    static int getTargetMask(int settings, int guard) {
        // Example: settings 0x1800 gives 0x3, bits 11 and 12; the mask drops every higher bit.
        return settings >> 11 & 0x3f;
    }
}
