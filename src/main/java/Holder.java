/**
 * The player's preferences (CacheLoader.holder), plus the overhead cursor icons and the drop of
 * the current session, reached through this class.
 */
public class Holder {

    /** Overhead icons drawn above an actor that is the hint target: 0 for a player, 1 for an NPC. */
    static Model2[] hintArrows;

    /**
     * Saved as bit 0 of preferences.dat; false when no file could be read.
     */
    boolean hideRoofs;

    /** Drops the current session: the client state is reset as on a disconnect. */
    static void dropSession(int guard) {
        GameLoop.resetClientState(-255744357);
    }
}
