/**
 * Packed per-chunk flag words (32 of each), cleared by PlacedObject.resetPackedState, and the
 * colour of a combat level shown after an NPC's name.
 */
public class ChunkState {

    /**
     * 32 longs hold 2048 flag bits per array.
     */
    static long[] primaryFlags = new long[32];
    static long[] secondaryFlags = new long[32];

    /**
     * Colour tag for a level next to the local player's: red when the other is higher, green when
     * lower, yellow when equal.
     */
    static String combatLevelColor(int otherLevel, int ownLevel, int guard) {
        // Only the comparison matters; the size of the gap does not change the colour.
        if (otherLevel > ownLevel) {
            return ColorUtil.colorTag(0xff0000, guard);
        }
        if (otherLevel < ownLevel) {
            return ColorUtil.colorTag(0x00ff00, guard);
        }
        return ColorUtil.colorTag(0xffff00, guard);
    }
}
