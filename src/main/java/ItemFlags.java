/**
 * Reads the "Use" bit of a widget's settings word: bit 31 lets an item in the slot be selected
 * for use.
 */
public class ItemFlags {

    static boolean isUsable(int settings, int guard) {
        // The mask after the arithmetic shift leaves only 0 or 1, even for negative words.
        return (settings >> 31 & 0x1) != 0;
    }
}
